package com.welmerex.sprite.sdk.javascript;

import android.app.Activity;

import com.welmerex.sprite.sdk.annotation.JavaScriptMethod;
import com.welmerex.sprite.sdk.component.singleton.FHAppComponent;
import com.welmerex.sprite.sdk.engine.FHPageInstance;
import com.welmerex.sprite.v8.V8Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A page's script side: its script context and the binding through which script calls native
 * components.
 */
public class FHJScriptInstance {

	public FHPageInstance pageInstance;
	public V8Context v8Context;
	private FHAppComponent appComponent;
	/**
	 * One instance per component class name, created on first call and reused by every later call
	 * from this page.
	 */
	private final Map<String, Object> components = new HashMap<String, Object>();

	public FHJScriptInstance(FHPageInstance pageInstance) {
		this.pageInstance = pageInstance;
		v8Context = V8Context.takeFreeContext();
		appComponent = new FHAppComponent(this);
	}

	public Activity getActivity() {
		return pageInstance.activity;
	}

	public FHAppComponent getAppComponent() {
		return appComponent;
	}

	/**
	 * A script call: the page's instance of the component className (created on first use through
	 * its (FHJScriptInstance) constructor) runs the method marked
	 * {@code @JavaScriptMethod(jsFunctionName)} with params. A missing class or method, or an
	 * exception in the method, is thrown to the caller.
	 */
	public Object callNative(String className, String jsFunctionName, String[] params) {
		try {
			Object component = components.get(className);
			if (component == null) {
				// The component class needs a public constructor taking exactly one
				// FHJScriptInstance. Otherwise the NoSuchMethodException is wrapped in a
				// RuntimeException below.
				component = Class.forName(className).getConstructor(FHJScriptInstance.class).newInstance(this);
				components.put(className, component);
			}
			// getMethods lists only public methods, inherited ones included. The first annotated
			// match wins.
			for (Method method : component.getClass().getMethods()) {
				JavaScriptMethod js = method.getAnnotation(JavaScriptMethod.class);
				if (js != null && js.jsFunctionName().equals(jsFunctionName)) {
					// The cast passes params as one argument, so the target method must take a
					// single String[]. Without the cast, the array would be spread as varargs.
					return method.invoke(component, (Object) params);
				}
			}
			throw new NoSuchMethodException(className + "." + jsFunctionName);
		} catch (InvocationTargetException e) {
			// Unwraps the method's own exception so callers see its original RuntimeException.
			// Checked exceptions are wrapped.
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
