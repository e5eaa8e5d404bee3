package com.nornezo;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the Apache HTTP client of the test class path (httpclient, in place of the
 * phone's org.apache.http.legacy): the framework jar holds a few older classes of that client,
 * its SSLSocketFactory among them, which don't fit it and fail every https request.
 */
public class HttpClientTestRunner extends RobolectricTestRunner {
	public HttpClientTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Leaving org.apache.http out of Robolectric's loader makes that whole package come from
		// the test class path's httpclient jar, not the framework jar.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http").build();
	}
}
