package app.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordArray  extends JSONArray{
	  
	 public RecordArray(){
		 super();
	 }
	 
	/**
	 * @param json
	 * @throws JSONException
	 */
	public RecordArray(String json) throws JSONException{
		super( json);
	}

	
	  /**
	   * 将json数组转换为java对象列表
	   * 
	   * @return
	   */
	  public SafeJson[]  toRecords(){
		  
		  if( length() <= 0)
			  return null;
		  
		  List<SafeJson> elements = new ArrayList<SafeJson>();
			
		  int len = length();
		  for( int i = 0 ;  i < len ; i ++){
				try {
					JSONObject json = this.getJSONObject( i );
					SafeJson js = SafeJson.parseNonEmpty( json.toString() );
					if( js != null )
						elements.add( js);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		  }
		  SafeJson[] result = new SafeJson[ elements.size() ];
		  return elements.toArray( result );
	  }
	  

}
