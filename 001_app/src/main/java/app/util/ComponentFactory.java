package app.util;

import com.welririx.easyclick.StringDecryptor;

public class ComponentFactory {

    public static ViewFactory createComponent(String type) {
        if(StringDecryptor.decrypt("").equalsIgnoreCase(type)) {
            return new FrameLayoutAdapter();
        } else if(StringDecryptor.decrypt("").equalsIgnoreCase(type)) {
            return new LayoutBuilder2();
        } else if(StringDecryptor.decrypt("").equalsIgnoreCase(type)) {
            return new RelativeLayoutBuilder();
        } else if(StringDecryptor.decrypt("").equalsIgnoreCase(type)) {
            return new LabelComponent();
        } else if(StringDecryptor.decrypt("").equalsIgnoreCase(type)) {
            return new ButtonViewFactory();
        } else if(StringDecryptor.decrypt("").equalsIgnoreCase(type)) {
            return new CheckBoxFactory();
        } else if(StringDecryptor.decrypt("").equalsIgnoreCase(type)) {
            return new SwitchComponent();
        } else if (StringDecryptor.decrypt("").equalsIgnoreCase(type)) {
            return new BaseViewFactory();
        } else if (StringDecryptor.decrypt("").equalsIgnoreCase(type)) {
            return new EditTextFactory();
        } else if (StringDecryptor.decrypt("").equalsIgnoreCase(type)) {
            return new ProgressComponent();
        } else if (StringDecryptor.decrypt("").equalsIgnoreCase(type)) {
            return new RadioGroupFactory();
        } else if (StringDecryptor.decrypt("").equalsIgnoreCase(type)) {
            return new SpinnerComponent();
        } else if (StringDecryptor.decrypt("").equalsIgnoreCase(type)) {
            return new WebComponent();
        } else if (StringDecryptor.decrypt("").equalsIgnoreCase(type)) {
            return new WebViewFactory();
        } else if (StringDecryptor.decrypt("").equalsIgnoreCase(type)) {
            return new RadioComponent();
        } else if (StringDecryptor.decrypt("").equalsIgnoreCase(type)) {
            return new SwitchViewFactory();
        } else if (StringDecryptor.decrypt("").equalsIgnoreCase(type)) {
            System.out.println(StringDecryptor.decrypt("")+type);
            return new FlexboxViewBuilder();
        } else {
            // default
            return new BaseViewFactory();
        }
    }
}
