package app.util;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;

import com.welririx.easyclick.StringDecryptor;

public class SqlDateTypeAdapter extends BaseTypeAdapter implements ApiField {
    
    public static final SqlDateTypeAdapter DATE_INSTANCE = new SqlDateTypeAdapter();
    public static final SqlDateTypeAdapter TIMESTAMP_INSTANCE = new SqlDateTypeAdapter(true);

    @Override
    public int getTypeId() {
        return 2;
    }
    
    private boolean timestampMode = false;
    
    public SqlDateTypeAdapter() {
        super();
    }

    /**
     * 构造时间戳模式的实例; 参数值不影响结果, 总是启用时间戳模式
     *
     * @param timestampMode
     */
    public SqlDateTypeAdapter(boolean timestampMode) {
        super();
        this.timestampMode = true;
    }

    @Override
    protected <T> T convert(JsonDeserializationContext context, Type type, Object parent, Object value) {
        
        if( this.timestampMode ){
            return convertToTimestamp( context, type, parent, value);
        }
        
        if( value == null ){
            return null;
        }else if( value instanceof java.util.Date ){
            return (T) new Date( ((java.util.Date)value).getTime() );
        }else if( value instanceof BigDecimal ){
            return (T) new Date( TypeUtils.toMillis(  (BigDecimal)value ));
        }else if( value instanceof Number){
            return (T) new Date( ((Number)value).longValue() );
        }else if( value instanceof String ){
            String dateStr = (String) value;
            if( dateStr.length() == 0 ) return null;
            
            long millis = 0L;
            DateStringParser parser = new DateStringParser( dateStr);
            try{
                if( parser.isCalendar()){
                    millis =  parser.getCalendar().getTimeInMillis();
                }else{
                    DateFormat dateFormat = context.getDateFormat();
                    
                    try{
                        java.util.Date utilDate =  dateFormat.parse( dateStr);
                        return (T) (new Date( utilDate.getTime() ));
                    }catch( ParseException e){
                        millis = Long.parseLong( dateStr );
                    }
                }
            }finally{
                parser.close();
            }
            
            return (T) (new Date( millis ));
        }
        else{
            throw new ArchiveBaseException( StringDecryptor.decrypt("") +value );
        }
        
    }
    
    @SuppressWarnings("unchecked")
    protected <T> T convertToTimestamp(JsonDeserializationContext context, Type type, Object parent, Object value) {
        
        if( value == null ){
            return null;
        }else if( value instanceof java.util.Date ){
            return (T) new Timestamp( ((java.util.Date)value).getTime() );
        }else if( value instanceof BigDecimal ){
            return (T) new Timestamp( TypeUtils.toMillis(  (BigDecimal)value ));
        }else if( value instanceof Number){
            return (T) new Timestamp( ((Number)value).longValue() );
        }else if( value instanceof String ){
            String dateStr = (String) value;
            if( dateStr.length() == 0 ) return null;
            
            long millis = 0L;
            DateStringParser parser = new DateStringParser( dateStr);
            try{
                if( parser.isCalendar(false)){
                    millis =  parser.getCalendar().getTimeInMillis();
                }else{
                    DateFormat dateFormat = context.getDateFormat();
                    try{
                        java.util.Date utilDate =  dateFormat.parse( dateStr);
                        return (T) (new Timestamp( utilDate.getTime() ));
                    }catch( ParseException e){
                        millis = Long.parseLong( dateStr );
                    }
                }
            }finally{
                parser.close();
            }
            
            return (T) (new Timestamp( millis ));
        }
        else{
            throw new ArchiveBaseException( StringDecryptor.decrypt("") );
        }
    }

}
