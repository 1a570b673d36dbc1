/*
 * Holds the GPIO1 setup of a MIFARE DUOX card. The mode is fixed by the constructor, and every
 * other setting can be changed through its setter. Unset values keep their defaults: pad control
 * 0, notification on authentication disabled, both power levels at Level0, a two-byte zero in-rush
 * duration, and zero for the config byte and the additional current.
 */
package com.ralvelor.nfclib.desfire;

/**
 * Configuration of MIFARE DUOX GPIO1: mode, pad control, notification on authentication and the
 * power downstream levels.
 */
public class GPIO1Configuration {

	/**
	 * A two-bit power downstream level (targeted voltage or current, in-rush target).
	 */
	public enum PowerDownstream {
		/**
		 * The four constants cover every value a two-bit field can hold, 0 to 3.
		 */
		Level0((byte) 0), Level1((byte) 1), Level2((byte) 2), Level3((byte) 3);

		public final byte mValue;

		PowerDownstream(byte value) {
			mValue = value;
		}
	}

	private final IMifareDUOX.GPIOMode gpio1Mode;
	private byte gpio1Config;
	private GPIOPadControl gpio1PadCtrl = new GPIOPadControl((byte) 0);
	private IMifareDUOX.GPIONotif gpio1NotificationOnAuthentication = IMifareDUOX.GPIONotif.Disabled;
	private PowerDownstream targetedVoltageCurrentLevel = PowerDownstream.Level0;
	private PowerDownstream inRushTarget = PowerDownstream.Level0;
	/**
	 * The array is stored and returned by reference with no length check, so a caller that changes
	 * the returned array changes this configuration.
	 */
	private byte[] inRushDuration = new byte[2];
	private byte additionalCurrent;

	public GPIO1Configuration(IMifareDUOX.GPIOMode gpio1Mode) {
		this.gpio1Mode = gpio1Mode;
	}

	public IMifareDUOX.GPIOMode getGpio1Mode() {
		return gpio1Mode;
	}

	public byte getGpio1Config() {
		return gpio1Config;
	}

	public void setGpio1Config(byte gpio1Config) {
		this.gpio1Config = gpio1Config;
	}

	public GPIOPadControl getGpio1PadCtrl() {
		return gpio1PadCtrl;
	}

	public void setGpio1PadCtrl(GPIOPadControl gpio1PadCtrl) {
		this.gpio1PadCtrl = gpio1PadCtrl;
	}

	public IMifareDUOX.GPIONotif getGpio1NotificationOnAuthentication() {
		return gpio1NotificationOnAuthentication;
	}

	public void setGpio1NotificationOnAuthentication(IMifareDUOX.GPIONotif notification) {
		gpio1NotificationOnAuthentication = notification;
	}

	public PowerDownstream getTargetedVoltageCurrentLevel() {
		return targetedVoltageCurrentLevel;
	}

	public void setTargetedVoltageCurrentLevel(PowerDownstream level) {
		targetedVoltageCurrentLevel = level;
	}

	public PowerDownstream getInRushTarget() {
		return inRushTarget;
	}

	public void setInRushTarget(PowerDownstream target) {
		inRushTarget = target;
	}

	public byte[] getInRushDuration() {
		return inRushDuration;
	}

	public void setInRushDuration(byte[] duration) {
		inRushDuration = duration;
	}

	public byte getAdditionalCurrent() {
		return additionalCurrent;
	}

	public void setAdditionalCurrent(byte additionalCurrent) {
		this.additionalCurrent = additionalCurrent;
	}
}
