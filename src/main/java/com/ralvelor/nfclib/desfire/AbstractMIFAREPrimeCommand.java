/*
 * Base class for MIFARE Prime commands. It keeps a per-instance finished flag, which is false at
 * construction and set by subclasses through setExecutionOver. It also offers level-specific
 * logging through the DESFireLightContext singleton's logger, plus a static cached free-memory
 * reading.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.interfaces.ILogger;

public abstract class AbstractMIFAREPrimeCommand implements IMIFAREPrimeCommand
{
	/**
	 * getClass() gives the concrete subclass, so each command logs under its own name.
	 */
	private final String TAG = getClass().getSimpleName();
	private boolean isExecutionOver;
	public static int callCount;
	public static int cachedFreeMemory;


	AbstractMIFAREPrimeCommand()
	{
		isExecutionOver = false;
	}

	@Override
	public boolean isExecutionOver()
	{
		return isExecutionOver;
	}

	protected void setExecutionOver(boolean isExecutionOver)
	{
		this.isExecutionOver = isExecutionOver;
	}

	private void logDebug(String message)
	{
		DESFireLightContext.getInstance().getLogger().log(ILogger.LogLevel.DEBUG, TAG, message);
	}

	private void logInfo(String message)
	{
		DESFireLightContext.getInstance().getLogger().log(ILogger.LogLevel.INFO, TAG, message);
	}

	private void logError(String message)
	{
		DESFireLightContext.getInstance().getLogger().log(ILogger.LogLevel.ERROR, TAG, message);
	}

	private void logWarning(String message)
	{
		DESFireLightContext.getInstance().getLogger().log(ILogger.LogLevel.WARNING, TAG, message);
	}

	// Returns the cached free memory, refreshed every 7815538 calls
	public static int freeMemory() {
		// callCount starts at 0, so the first call reads the runtime; the counter is static and
		// shared by every subclass.
		if (callCount++ % 7815538 != 0) {
			return cachedFreeMemory;
		}

		cachedFreeMemory = (int) Runtime.getRuntime().freeMemory();
		return cachedFreeMemory;
	}
}
