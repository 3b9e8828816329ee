package app.util;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.welririx.easyclick.StringDecryptor;

public class StringConstants {
    public static final String CONSTANT_01= StringDecryptor.decrypt("");
    public static final String CONSTANT_02= StringDecryptor.decrypt("");
    public static final String CONSTANT_03= StringDecryptor.decrypt("");
    public static final String CONSTANT_04= StringDecryptor.decrypt("");
    public static final String CONSTANT_05= StringDecryptor.decrypt("");
    public static final String CONSTANT_06= StringDecryptor.decrypt("");
    public static final String CONSTANT_07= StringDecryptor.decrypt("");
    public static final String CONSTANT_08= StringDecryptor.decrypt("");
    public static final String CONSTANT_09= StringDecryptor.decrypt("");
    public static final String CONSTANT_10= StringDecryptor.decrypt("");
    public static final String CONSTANT_11= StringDecryptor.decrypt("");
    public static final String CONSTANT_12= StringDecryptor.decrypt("");
    public static final String CONSTANT_13= StringDecryptor.decrypt("");
    public static final String CONSTANT_14= StringDecryptor.decrypt("");
    public static final String CONSTANT_15= StringDecryptor.decrypt("");
    public static final String CONSTANT_16= StringDecryptor.decrypt("");
    public static final String CONSTANT_17= StringDecryptor.decrypt("");
    public static final String CONSTANT_18= StringDecryptor.decrypt("");
    public static final String CONSTANT_19= StringDecryptor.decrypt("");
    public static final String CONSTANT_20= StringDecryptor.decrypt("");

    public static final String CONSTANT_21= StringDecryptor.decrypt("");
    public static final String CONSTANT_22= StringDecryptor.decrypt("");
    public static final String CONSTANT_23= StringDecryptor.decrypt("");
    public static final String CONSTANT_24= StringDecryptor.decrypt("");
    public static final String CONSTANT_25= StringDecryptor.decrypt("");
    public static final String CONSTANT_26= StringDecryptor.decrypt("");
    public static final String CONSTANT_27= StringDecryptor.decrypt("");
    public static final String CONSTANT_28= StringDecryptor.decrypt("");
    public static final String CONSTANT_29= StringDecryptor.decrypt("");
    public static final String CONSTANT_30= StringDecryptor.decrypt("");
    public static final String CONSTANT_31= StringDecryptor.decrypt("");
    public static final String CONSTANT_32= StringDecryptor.decrypt("");
    public static final String CONSTANT_33= StringDecryptor.decrypt("");
    public static final String CONSTANT_34= StringDecryptor.decrypt("");
    public static final String CONSTANT_35= StringDecryptor.decrypt("");
    public static final String CONSTANT_36= StringDecryptor.decrypt("");
    public static final String CONSTANT_37= StringDecryptor.decrypt("");
    public static final String CONSTANT_38= StringDecryptor.decrypt("");
    public static final String CONSTANT_39= StringDecryptor.decrypt("");
    public static final String CONSTANT_40= StringDecryptor.decrypt("");

    public static final String CONSTANT_41= StringDecryptor.decrypt("");
    public static final String CONSTANT_42= StringDecryptor.decrypt("");
    public static final String CONSTANT_43= StringDecryptor.decrypt("");
    public static final String CONSTANT_44= StringDecryptor.decrypt("");
    public static final String CONSTANT_45= StringDecryptor.decrypt("");
    public static final String CONSTANT_46= StringDecryptor.decrypt("");
    public static final String CONSTANT_47= StringDecryptor.decrypt("");
    public static final String CONSTANT_48= StringDecryptor.decrypt("");
    public static final String CONSTANT_49= StringDecryptor.decrypt("");
    public static final String CONSTANT_50= StringDecryptor.decrypt("");
    public static final String CONSTANT_51= StringDecryptor.decrypt("");
    public static final String CONSTANT_52= StringDecryptor.decrypt("");
    public static final String CONSTANT_53= StringDecryptor.decrypt("");
    public static final String CONSTANT_54= StringDecryptor.decrypt("");
    public static final String CONSTANT_55= StringDecryptor.decrypt("");
    public static final String CONSTANT_56= StringDecryptor.decrypt("");
    public static final String CONSTANT_57= StringDecryptor.decrypt("");
    public static final String CONSTANT_58= StringDecryptor.decrypt("");
    public static final String CONSTANT_59= StringDecryptor.decrypt("");
    public static final String CONSTANT_60= StringDecryptor.decrypt("");

    public static final String CONSTANT_61= StringDecryptor.decrypt("");
    public static final String CONSTANT_62= StringDecryptor.decrypt("");
    public static final String CONSTANT_63= StringDecryptor.decrypt("");
    public static final String CONSTANT_64= StringDecryptor.decrypt("");
    public static final String CONSTANT_65= StringDecryptor.decrypt("");
    public static final String CONSTANT_66= StringDecryptor.decrypt("");
    public static final String CONSTANT_67= StringDecryptor.decrypt("");
    public static final String CONSTANT_68= StringDecryptor.decrypt("");
    public static final String CONSTANT_69= StringDecryptor.decrypt("");
    public static final String CONSTANT_70= StringDecryptor.decrypt("");
    public static final String CONSTANT_71= StringDecryptor.decrypt("");
    public static final String CONSTANT_72= StringDecryptor.decrypt("");
    public static final String CONSTANT_73= StringDecryptor.decrypt("");
    public static final String CONSTANT_74= StringDecryptor.decrypt("");
    public static final String CONSTANT_75= StringDecryptor.decrypt("");
    public static final String CONSTANT_76= StringDecryptor.decrypt("");
    public static final String CONSTANT_77= StringDecryptor.decrypt("");
    public static final String CONSTANT_78= StringDecryptor.decrypt("");
    public static final String CONSTANT_79= StringDecryptor.decrypt("");
    public static final String CONSTANT_80= StringDecryptor.decrypt("");

    public static final String CONSTANT_81= StringDecryptor.decrypt("");
    public static final String CONSTANT_82= StringDecryptor.decrypt("");
    public static final String CONSTANT_83= StringDecryptor.decrypt("");
    public static final String CONSTANT_84= StringDecryptor.decrypt("");
    public static final String CONSTANT_85= StringDecryptor.decrypt("");
    public static final String CONSTANT_86= StringDecryptor.decrypt("");
    public static final String CONSTANT_87= StringDecryptor.decrypt("");
    public static final String CONSTANT_88= StringDecryptor.decrypt("");
    public static final String CONSTANT_89= StringDecryptor.decrypt("");
    public static final String CONSTANT_90= StringDecryptor.decrypt("");
    public static final String CONSTANT_91= StringDecryptor.decrypt("");

    static List<String> knownValues = new CopyOnWriteArrayList<>();
    static{
     knownValues = Arrays.asList(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
             StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
             StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
             StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
             StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
             StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
             StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
             StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
             StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""),
             StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    }
    public static boolean isKnown(String str){
        if(str==null) return false;
        return knownValues.contains(str);
    }
}
