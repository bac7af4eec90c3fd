package com.welsara.base.helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A helper for what needs to unregister(or remove or cancel or something like it). <br>
 * Callbacks are collected with {@code unregisterLater()} and all run at once by {@code unregisterAll()}.
 * */
public class Unregister {
	
	private List<UnregisterCallback> mCallbacks = new ArrayList<Unregister.UnregisterCallback>(); 
	
	public static interface UnregisterSupport {
		/** 
		 * The client that want(or needs) to unregister(or remove or cancel or something like it) later. */
		void unregisterLater(UnregisterCallback unregister);
	}
	
	public static interface UnregisterCallback {
		/** This method is used to do something different but like the opposite side of {@code register()} */
		void doUnregister();
	}
	
	public void unregisterLater(UnregisterCallback unregisterCallback) {
		mCallbacks.add(unregisterCallback);
	}
	
	public void unregisterAll() {
		Iterator<UnregisterCallback> iterator = mCallbacks.iterator();
		while (iterator.hasNext()) {
			iterator.next().doUnregister();
			iterator.remove();
		}
	}

}
