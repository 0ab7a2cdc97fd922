/*
 * Makes plain default-priority threads for DictManager's remote pool.
 */
package com.sylalor.colordict;

import java.util.concurrent.ThreadFactory;

final class DefaultThreadFactory implements ThreadFactory {
	@Override
	public final Thread newThread(Runnable r) {
		return new Thread(r);
	}
}
