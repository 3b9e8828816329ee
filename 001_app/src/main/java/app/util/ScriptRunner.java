package app.util;

import com.welririx.App;
import com.welririx.abtest.testcase.callback.ScriptStatusListener;
import com.welririx.abtest.testcase.callback.TestCaseStatusNoticeListener;
import com.welririx.abtest.testcase.service.ThrottledReceiver;
import com.welririx.easyclick.StringDecryptor;

import java.util.ArrayList;
import java.util.List;

/**
 * 脚本运行器
 */
public class ScriptRunner implements ScriptStatusListener {
	
	private static ScriptRunner instance;
	private static final String LABEL = StringDecryptor.decrypt("");
	
	public static List<TestCaseStatusNoticeListener> listeners = new ArrayList<TestCaseStatusNoticeListener>();
	public static ScriptRunCallback callback = null;   //运行器注册回调函数 
	
	private ServerStatusPoller poller;  //工作线程
	
	private ScriptRunner(){
		this.poller = null;
		
		ConsoleManager.setFileLogging(false);
		WebResourceCache.getInstance( App.getContext() ).clear();
		
		UpdateManager.init( App.getContext() );
		
		OpenCvSupport.initOpenCv();
		
		ThrottledReceiver.register( App.getContext() );
	}
	
	
	public static void addListener( TestCaseStatusNoticeListener l){
		ScriptRunner.listeners.add( l );
	} 
	
	/**
	 * 获取运行器的唯一实例
	 * 
	 * @return
	 */
	public static ScriptRunner getInstance(){
	    
	    if( instance == null )
	        instance = new ScriptRunner();
	    
	    return instance;
	}
	
	/**
	 * 注册脚本运行回调, 注册后立即通知回调
	 * 
	 * @param sc
	 */
	public void setCallback(ScriptRunCallback sc){
        ScriptRunner.callback = sc;
        
        ScriptRunCallback cb = ScriptRunner.callback;
        if( cb != null ) cb.onReady();
    }
	
	/**
	 * 检测运行器中的脚本引擎是否可用
	 * 
	 * @return
	 */
	public boolean isEngineReady(){
	    
	    return ScriptManager.getInstance().isReady();
	}
	
	public void clearCallback(){
		setCallback( null);
	}
	
	/**
     * 唤醒工作线程, 未启动时先启动它
     */
	public void notifyWorker(){
	    
	    if( poller == null )
	        startWorker();
	    
        if( poller != null )
            poller.notifyServerStatus();
    }
	
	/**
     * 启动后台工作线程(守护线程), 已启动时不做任何事
     */
    public void startWorker(){
    	
        if( poller != null ) 
            return;
        
        poller = new ServerStatusPoller();
        poller.setDaemon( true);    
        poller.setName( StringDecryptor.decrypt(""));        //工作线程的名称
        poller.start();
    }
	
	/**
     * 唤醒工作线程并返回其检测结果
     * 
     * @return
     */
    public synchronized boolean pollWorker(){
        
        //第一步： 先唤醒worker线程
        if( poller == null ){
            startWorker();              //发现工作线程没启动，先启动它
        }
        
        if(  poller != null ){
            poller.notifyServerStatus();
            
            //第二步：检测服务端响应
            return poller.isServerAvailable();
        }
        
        return false;
    }
    
    public ScriptRunner getSelf(){
        return this;
    }    
    
	
	public boolean registerEngineListener(){
		
		return ScriptManager.getInstance().registerListener( this);
		
	}

	
	@Override
	public void onScriptEndExec( String id , String script) {
		
		if( listeners != null ){
			for( TestCaseStatusNoticeListener listener : listeners )
				listener.onScriptEndExec( id );
		}
		
	}

	@Override
	public void onScriptFail(String id , String exception) {
		for( TestCaseStatusNoticeListener listener : listeners )
			listener.onScriptFail( id );
	}

	@Override
	public void onScriptStartExec(String id ) {
		for( TestCaseStatusNoticeListener listener : listeners )
			listener.onScriptStartExec( id );
	}
	
	/**
	 * 引擎启动接口
	 * 
	 * @return
	 */
	public boolean  startEngine(){
		
		ScriptManager.getInstance().start();  //启动引擎
	    
	    return true;
	}
	

	/**
     * 脚本运行器回调接口
     */
    public interface ScriptRunCallback{
        /**
         * 回调注册后即被调用
         */
        void onReady();
        
        void onResult( String json);
        
        void onError( String reason);
    }

}
