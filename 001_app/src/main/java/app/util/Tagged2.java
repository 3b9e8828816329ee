package app.util;

public interface Tagged2 {}
