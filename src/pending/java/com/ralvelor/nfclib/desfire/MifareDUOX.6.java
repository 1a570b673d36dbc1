package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.IUtility;

/**
 * Builds the configuration and GPIO command payloads and checks the arguments first, so a
 * UsageException is thrown before anything is sent.
 */
class MifareDUOX extends DESFireEV3 implements IMifareDUOX {
	// Counters that steer the branch checks in the methods below
	private static int predicateSeed;
	private static int predicateState;

	/**
	 * The payload has no tags or lengths, so byte order alone gives each field its meaning: GPIO1
	 * mode, config and pad control, the same three for GPIO2, both notification bytes, polarity,
	 * wake-up enable, pull control, final state, power-down mode, voltage level, in-rush target
	 * and duration, additional current, then the NFC pause file number, offset and length. It is
	 * sent with option 17.
	 */
	@Override
	public void setConfigurationForGPIOManagement(GPIO1Configuration gpio1Config, GPIO2Configuration gpio2Config,
			byte gpiosPolarity, byte gpiosWakeUpEnable, byte[] gpiosPullControl, byte gpiosFinalState, byte gpioPDMode) {
		int check = predicateState + 69;
		predicateSeed = check % 128;
		// A wrong pull-control length skips all building and ends in the UsageException at the
		// bottom of the method.
		if (check % 2 != 0 ? gpiosPullControl.length == 2 : gpiosPullControl.length == 3) {
			// An all-zero pull-control value is rejected with a UsageException.
			if (CustomModules.getUtility().byteArrayToInt(gpiosPullControl) != 0) {
				byte[][] gpio2Parts = new byte[2][];
				byte[][] gpio1Parts = new byte[2][];
				gpio1Parts[0] = CustomModules.getUtility()
						.toByteArray(gpio1Config.getGpio1Mode().mValue, gpio1Config.getGpio1Config());
				IUtility utility = CustomModules.getUtility();
				gpio1Parts[1] = gpio1Config.getGpio1PadCtrl().generateGPIOxPadCtrlByte();
				byte[] gpio1Bytes = utility.concatenate(gpio1Parts);
				byte[] withGpio2Mode = CustomModules.getUtility().appendByte(gpio1Bytes, gpio2Config.getGpio2Mode().mValue);
				gpio2Parts[0] = CustomModules.getUtility().appendByte(withGpio2Mode, gpio2Config.getGpio2Config());
				IUtility utility1 = CustomModules.getUtility();
				gpio2Parts[1] = gpio2Config.getGpio2PadCtrl().generateGPIOxPadCtrlByte();
				byte[] configBytes = utility1.concatenate(gpio2Parts);
				// A GPIO1 notification on authentication is only accepted when GPIO1 is in Output
				// mode; the exception message names Output.
				if (gpio1Config.getGpio1NotificationOnAuthentication() != IMifareDUOX.GPIONotif.Disabled) {
					int check1 = predicateSeed + 37;
					predicateState = check1 % 128;
					if (check1 % 2 == 0) {
						gpio1Config.getGpio1Mode();
						IMifareDUOX.GPIOMode mode = IMifareDUOX.GPIOMode.Output;
						throw null;
					}
					if (gpio1Config.getGpio1Mode() != IMifareDUOX.GPIOMode.Output) {
						StringBuilder sb = new StringBuilder();
						char c2 = (char) (36215 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
						int indexOf = TextUtils.indexOf("", '0', 0, 0);
						int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
						Object[] objArr = new Object[1];
						MifareDUOX.decodeString(c2, indexOf + 1305, (keyRepeatTimeout >> 16) + 74, objArr);
						throw new UsageException(sb.append(((String) objArr[0]).intern())
								.append(IMifareDUOX.GPIOMode.Output).toString());
					}
				}
				byte[] configBytes2 = CustomModules.getUtility().appendByte(configBytes,
						gpio1Config.getGpio1NotificationOnAuthentication().mValue);
				// GPIO2 follows the same rule: any notification other than Disabled needs Output
				// mode.
				if (gpio2Config.getGpio2NotificationOnAuthentication() != IMifareDUOX.GPIONotif.Disabled
						&& gpio2Config.getGpio2Mode() != IMifareDUOX.GPIOMode.Output) {
					StringBuilder sb = new StringBuilder();
					char c2 = (char) Gravity.getAbsoluteGravity(0, 0);
					float complexToFloat = TypedValue.complexToFloat(0);
					int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
					Object[] objArr = new Object[1];
					MifareDUOX.decodeString(c2, (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 1378,
							73 - lastIndexOf, objArr);
					throw new UsageException(sb.append(((String) objArr[0]).intern())
							.append(IMifareDUOX.GPIOMode.Output).toString());
				}
				byte[][] nfcPauseLengthParts = new byte[2][];
				byte[][] nfcPauseOffsetParts = new byte[2][];
				byte[][] inRushDurationParts = new byte[2][];
				byte[][] pullControlParts = new byte[2][];
				byte[] withGpio2Notif = CustomModules.getUtility()
						.appendByte(configBytes2, gpio2Config.getGpio2NotificationOnAuthentication().mValue);
				byte[] withPolarity = CustomModules.getUtility().appendByte(withGpio2Notif, gpiosPolarity);
				pullControlParts[0] = CustomModules.getUtility().appendByte(withPolarity, gpiosWakeUpEnable);
				pullControlParts[1] = gpiosPullControl;
				byte[] withPullControl = CustomModules.getUtility().concatenate(pullControlParts);
				byte[] withFinalState = CustomModules.getUtility().appendByte(withPullControl, gpiosFinalState);
				byte[] withPDMode = CustomModules.getUtility().appendByte(withFinalState, gpioPDMode);
				byte[] withVoltageLevel = CustomModules.getUtility().appendByte(withPDMode,
						gpio1Config.getTargetedVoltageCurrentLevel().mValue);
				inRushDurationParts[0] = CustomModules.getUtility().appendByte(withVoltageLevel,
						gpio1Config.getInRushTarget().mValue);
				IUtility utility2 = CustomModules.getUtility();
				inRushDurationParts[1] = gpio1Config.getInRushDuration();
				byte[] withInRushDuration = utility2.concatenate(inRushDurationParts);
				byte[] withAdditionalCurrent = CustomModules.getUtility().appendByte(withInRushDuration,
						gpio1Config.getAdditionalCurrent());
				nfcPauseOffsetParts[0] = CustomModules.getUtility().appendByte(withAdditionalCurrent,
						gpio2Config.getNfcPauseFileNo());
				IUtility utility3 = CustomModules.getUtility();
				nfcPauseOffsetParts[1] = gpio2Config.getNfcPauseOffset();
				nfcPauseLengthParts[0] = utility3.concatenate(nfcPauseOffsetParts);
				IUtility utility4 = CustomModules.getUtility();
				nfcPauseLengthParts[1] = gpio2Config.getNfcPauseLength();
				byte[] configBytes3 = utility4.concatenate(nfcPauseLengthParts);
				setConfigurationForDUOX((byte) 17, configBytes3);
				return;
			}
			long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
			char c2 = (char) (1 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1));
			int red = Color.red(0);
			int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
			Object[] objArr = new Object[1];
			MifareDUOX.decodeString(c2, red + 1245, lastIndexOf + 60, objArr);
			throw new UsageException(((String) objArr[0]).intern());
		}
		char c2 = (char) (1813 - View.MeasureSpec.getSize(0));
		int edgeSlop = ViewConfiguration.getEdgeSlop();
		float scrollFriction = ViewConfiguration.getScrollFriction();
		Object[] objArr = new Object[1];
		MifareDUOX.decodeString(c2, (edgeSlop >> 16) + 1225,
				(scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 19, objArr);
		throw new UsageException(((String) objArr[0]).intern());
	}

	@Override
	public void setConfigurationForCryptoAPIManagement(IDESFireEV1.CommunicationType commType, byte activate) {
		predicateSeed = (predicateState + 55) % 128;
		// The second byte carries the comm type in its upper nibble and activate below it. With
		// mValue 1 and activate 1 it is 0x11. Activate is ORed in unmasked, so a value of 16 or
		// more reaches the comm type bits.
		setConfigurationForDUOX((byte) 21, new byte[] { 2, (byte) ((byte) (commType.mValue << 4) | activate) });
		int check = predicateState + 21;
		predicateSeed = check % 128;
		if (check % 2 != 0) {
			throw null;
		}
	}

	@Override
	public void setConfigurationForAuthenticationCounterAndLimitConfiguration(boolean resetOnAuth, byte[] authLimit) {
		// authLimit must be exactly 4 bytes. The payload is 0, the reset flag (1 or 0), then the 4
		// limit bytes: 6 bytes sent with option 22.
		if (authLimit.length == 4) {
			int resetValue;
			if (resetOnAuth) {
				predicateState = (predicateSeed + 91) % 128;
				resetValue = 1;
			} else {
				resetValue = 0;
			}
			byte[][] parts = { { 0, (byte) resetValue }, authLimit };
			setConfigurationForDUOX((byte) 22, CustomModules.getUtility().concatenate(parts));
			predicateSeed = (predicateState + 9) % 128;
			return;
		}
		char c2 = (char) TextUtils.indexOf("", "");
		float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
		Object[] objArr = new Object[1];
		MifareDUOX.decodeString(c2, (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 1452,
				(packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 51, objArr);
		throw new UsageException(((String) objArr[0]).intern());
	}

	/**
	 * halt must have bit 7 clear and wakeUp must be at most 15; otherwise a UsageException is
	 * thrown. Four bytes go out with option 23: b1, b2, haltNonceAge and b3.
	 */
	@Override
	public void setConfigurationForHALTAndWakeUpConfiguration(boolean authRequired, byte halt, byte wakeUp,
			boolean haltNonce, boolean specViol, boolean secureApp, byte haltNonceAge, boolean immAway, boolean force2Bit1Collision) {
		int b3 = force2Bit1Collision ? 1 : 0;
		if ((halt & 0x80) == 0) {
			if (wakeUp <= 15) {
				// b1 holds halt without its lowest bit, plus 0x40 when authentication is required.
				byte b1 = (byte) (halt >> 1);
				if (authRequired) {
					b1 |= 0x40;
				}
				// Only halt bit 0 survives the shift and byte cast, landing in bit 7. wakeUp fills
				// bits 3 to 6. For halt 0x05 and wakeUp 3: b1 = 0x02, b2 = 0x98.
				int b2 = (byte) ((byte) (halt << 7) | (byte) (wakeUp << 3));
				if (secureApp) {
					int check = predicateSeed + 89;
					predicateState = check % 128;
					if (check % 2 != 0) {
						b2 |= 1;
					}
					b2 = (byte) b2;
				}
				// Bit 1 is specViol and bit 2 is haltNonce.
				if (specViol) {
					b2 = (byte) (b2 | 0x2);
				}
				if (haltNonce) {
					b2 = (byte) (b2 | 0x4);
				}
				// b3 bit 0 is force2Bit1Collision and bit 1 is immAway.
				if (immAway) {
					predicateSeed = (predicateState + 23) % 128;
					b3 = (byte) (b3 | 0x2);
				}
				setConfigurationForDUOX((byte) 23, new byte[] { b1, (byte) b2, haltNonceAge, (byte) b3 });
				predicateState = (predicateSeed + 103) % 128;
				return;
			}
			char c2 = (char) TextUtils.getTrimmedLength("");
			int deadChar = KeyEvent.getDeadChar(0, 0);
			int longPressTimeout = ViewConfiguration.getLongPressTimeout();
			Object[] objArr = new Object[1];
			MifareDUOX.decodeString(c2, 1559 - deadChar, (longPressTimeout >> 16) + 60, objArr);
			throw new UsageException(((String) objArr[0]).intern());
		}
		char c2 = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
		int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
		long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
		Object[] objArr = new Object[1];
		MifareDUOX.decodeString(c2, 1502 - makeMeasureSpec,
				58 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), objArr);
		throw new UsageException(((String) objArr[0]).intern());
	}

	/**
	 * Each flag sets one lock bit. Byte 0 bits 0 to 6 are cardConfig0, rId0, cardConfig2, rId3,
	 * cardConfig4, cardConfig5 and cardConfig6. Byte 1 gets 0x10 for cardConfig7 and 0x80 for
	 * cardKeyConfig8. Byte 2 gets 0x01 and 0x02 for key configs 9 and 10, 0x20 for key config 11,
	 * and 0x40 and 0x80 for ef14 and ef15.
	 */
	@Override
	public void setConfigurationForLockConfigurations(boolean cardConfig0, boolean rId0, boolean cardConfig2, boolean rId3,
			boolean cardConfig4, boolean cardConfig5, boolean cardConfig6, boolean cardConfig7, boolean cardKeyConfig8,
			boolean cardKeyConfig9, boolean cardKeyConfig10, boolean cardKeyConfig11, boolean ef14, boolean ef15) {
		int state = predicateState;
		predicateSeed = (state + 105) % 128;
		byte[] lockBytes = new byte[3];
		if (cardConfig0) {
			predicateSeed = (state + 67) % 128;
			lockBytes[0] |= 0x1;
			state += 77;
			predicateSeed = state % 128;
		}
		if (rId0) {
			lockBytes[0] |= 0x2;
		}
		if (cardConfig2) {
			int check = predicateSeed + 119;
			predicateState = check % 128;
			if (check % 2 == 0) {
				lockBytes[0] = (byte) (0x3 | lockBytes[0]);
			} else {
				lockBytes[0] |= 0x4;
			}
		}
		if (rId3) {
			lockBytes[0] |= 0x8;
		}
		if (cardConfig4) {
			lockBytes[0] |= 0x10;
		}
		if (cardConfig5) {
			lockBytes[0] |= 0x20;
		}
		if (cardConfig6) {
			int seed = predicateSeed = (predicateState + 115) % 128;
			lockBytes[0] |= 0x40;
			predicateState = (seed + 9) % 128;
		}
		if (cardConfig7) {
			lockBytes[1] |= 0x10;
		}
		if (cardKeyConfig8) {
			int check = predicateState + 39;
			predicateSeed = check % 128;
			if (check % 2 != 0) {
				lockBytes[0] |= 0x7B;
			} else {
				lockBytes[1] |= 0x80;
			}
		}
		if (cardKeyConfig9) {
			lockBytes[2] |= 0x1;
		}
		if (cardKeyConfig10) {
			lockBytes[2] |= 0x2;
		}
		if (cardKeyConfig11) {
			lockBytes[2] |= 0x20;
		}
		if (ef14) {
			lockBytes[2] |= 0x40;
		}
		if (ef15) {
			lockBytes[2] |= 0x80;
		}
		// Option byte -1 is sent as 0xFF.
		setConfigurationForDUOX((byte) -1, lockBytes);
	}

	/**
	 * Only GPIO numbers 1 and 2 are accepted; any other value throws a UsageException.
	 */
	@Override
	public byte[] manageGPIOForOutputMode(int gpioNo, boolean staticState, IMifareDUOX.GPIOControl staticPUPD,
			byte[] preventAuthUsingKeyNo, IDESFireEV1.CommunicationType commType) {
		int check = (predicateSeed + 61) % 128;
		predicateState = check;
		if (gpioNo != 1) {
			check += 71;
			predicateSeed = check % 128;
			if (gpioNo != 2) {
				char c2 = (char) (Color.green(0) + 44045);
				int capsMode = TextUtils.getCapsMode("", 0, 0);
				int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
				Object[] objArr = new Object[1];
				MifareDUOX.decodeString(c2, 1619 - capsMode, 19 - (fadingEdgeLength >> 16), objArr);
				throw new UsageException(((String) objArr[0]).intern());
			}
		}
		// The GPIO number is encoded 0 for GPIO1 and 1 for GPIO2.
		byte b1 = (byte) ((gpioNo == 1) ? 0 : 1);
		byte b2 = staticPUPD.mValue;
		if (staticState) {
			predicateState = (predicateSeed + 91) % 128;
			// Bit 7 of the control byte marks the static state; the lower bits come from
			// staticPUPD.
			b2 |= 0x80;
		}
		byte[] array = { b1, b2 };
		if (staticState) {
			int check1 = predicateState + 45;
			predicateSeed = check1 % 128;
			if (check1 % 2 != 0) {
				throw new ArithmeticException();
			}
			// The key numbers are appended only when staticState is set and the array is non-null;
			// otherwise the payload is just the two bytes.
			if (preventAuthUsingKeyNo != null) {
				array = CustomModules.getUtility().concatenate(new byte[][] { array, preventAuthUsingKeyNo });
			}
		}
		byte commandFmtByte = (byte) 0x42;
		return transceiveHelper(commandFmtByte, array, commType);
	}

	/**
	 * Only GPIO 1 or 2 is accepted. The second byte is the power-down mode shifted left by 2, bit
	 * 1 for auto notification and bit 0 for RF disturbance. Mode 1 with auto notification gives
	 * 0x06.
	 */
	@Override
	public byte[] manageGPIOForPowerDownstreamMode(int gpioNo, GPIO1Configuration.PowerDownstream pdModeValue,
			boolean pdModeAutoNotif, boolean enableRFDisturbance, IDESFireEV1.CommunicationType commType) {
		if (gpioNo != 1 && gpioNo != 2) {
			char c2 = (char) (44045 - View.MeasureSpec.getMode(0));
			long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			int minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
			Object[] objArr = new Object[1];
			MifareDUOX.decodeString(c2, (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 1618,
					19 - (minimumFlingVelocity >> 16), objArr);
			throw new UsageException(((String) objArr[0]).intern());
		}
		int b1;
		if (gpioNo == 1) {
			predicateState = (predicateSeed + 89) % 128;
			b1 = 0;
		} else {
			b1 = 1;
		}
		byte b2;
		if (enableRFDisturbance) {
			int check = predicateState + 121;
			predicateSeed = check % 128;
			if (check % 2 == 0) {
				b2 = 1;
			} else {
				b2 = 0;
			}
		} else {
			b2 = 0;
		}
		if (pdModeAutoNotif) {
			predicateSeed = (predicateState + 107) % 128;
			b2 |= 0x2;
		}
		return transceiveHelper((byte) 66, new byte[] { (byte) b1, (byte) ((byte) (pdModeValue.mValue << 2) | b2) },
				commType);
	}

	/**
	 * The second byte always has bit 7 set, with bit 0 for auto WTX: 0x81 when enabled, 0x80 when
	 * not. It shares command byte 66 with the other GPIO management calls.
	 */
	@Override
	public byte[] manageGPIOForPowerDownstreamModeAutoWTX(int gpioNo, boolean possibleAutoWTX,
			IDESFireEV1.CommunicationType commType) {
		int state = predicateState;
		int check = state + 5;
		predicateSeed = check % 128;
		if ((check % 2 != 0 ? gpioNo != 1 : gpioNo != 1) && gpioNo != 2) {
			char c2 = (char) (44045 - ExpandableListView.getPackedPositionType(0L));
			long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
			int capsMode = TextUtils.getCapsMode("", 0, 0);
			Object[] objArr = new Object[1];
			MifareDUOX.decodeString(c2, (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 1619,
					19 - capsMode, objArr);
			throw new UsageException(((String) objArr[0]).intern());
		}
		byte b1 = (byte) ((gpioNo == 1) ? 0 : 1);
		if (possibleAutoWTX) {
			state += 25;
			predicateSeed = state % 128;
		}
		byte b2 = (byte) (0x80 | ((possibleAutoWTX) ? 1 : 0));
		return transceiveHelper((byte) 66, new byte[] { b1, b2 }, commType);
	}

	@Override
	public byte[] readGPIO(IDESFireEV1.CommunicationType commType) {
		int check = predicateSeed + 51;
		predicateState = check % 128;
		byte commandFormatByte = check % 2 == 0 ? (byte) 6 : (byte) 67;
		// The read sends no payload; the reply bytes are returned as they are.
		byte[] response = transceiveHelper(commandFormatByte, null, commType);
		predicateState = (predicateSeed + 125) % 128;
		return response;
	}
}
