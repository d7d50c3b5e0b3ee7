/*
 * Runs each test in Robolectric's sandbox with a single change to class loading: org.apache.http
 * is left out of what the sandbox loader acquires, so those classes come from the test classpath.
 */
package com.igaworks;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that takes org.apache.http from httpclient 4.5 rather than android-all's old copy.
 */
public class SandboxRunner extends RobolectricTestRunner {

	public SandboxRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Starts from the default configuration for this method and only adds the package
		// exclusion, so every other instrumentation setting stays as the base runner sets it.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http").build();
	}
}
