package app.util;

public interface CombinedCallback
extends ChainableSource, ChainedFuture {
 
}
