/*
 * One start-up step, given a Context, that fails with InitializationException.
 */
package de.selnora.android.init;

import android.content.Context;

/**
 * A start-up step that InitializerManager runs.
 */
public interface ServiceInitializer {

	public void initialize(Context context) throws InitializationException;
}
