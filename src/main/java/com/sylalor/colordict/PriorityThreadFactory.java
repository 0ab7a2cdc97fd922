/*
 * Makes Thread.MIN_PRIORITY threads, so tasks on DictManager's shared and serial pools run at the
 * lowest priority.
 */
package com.sylalor.colordict;

import java.util.concurrent.ThreadFactory;

final class PriorityThreadFactory implements ThreadFactory {
	
	@Override
	public final Thread newThread(Runnable r) {
		Thread t = new Thread(r);
		t.setPriority(Thread.MIN_PRIORITY);
		return t;
	}

}
