package com.igaworks.liveops.pushservice;

import com.igaworks.impl.CommonFrameworkFactory;
import com.igaworks.impl.CommonFrameworkImpl;

/**
 * LiveOps push service: reaches the common framework, which keeps the conversion keys.
 */
public class LiveOpsPushService {

	public static CommonFrameworkImpl framework() {
		// The factory only ever makes a CommonFrameworkImpl, so this cast holds.
		return (CommonFrameworkImpl) CommonFrameworkFactory.getCommonFramework();
	}
}
