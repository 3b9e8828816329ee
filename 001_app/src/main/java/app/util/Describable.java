package app.util;

public interface Describable {

    String getDescription();

}
