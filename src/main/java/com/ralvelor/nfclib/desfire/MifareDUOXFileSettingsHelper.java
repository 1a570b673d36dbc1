/*
 * Converts the card's file settings between typed settings objects and the byte layouts the card
 * exchanges. parse reads a settings response, dispatching on the file type in byte 0 and the
 * option bits in byte 1, and builds the matching settings subclass. toByteArray sets option bits
 * in the base serialization from DUOXFileSettings, and generateFileSettingBitMapForMifareDUOX
 * appends the variable tail (additional rights, CRL bytes, SDM fields, TMAC fields) in the same
 * order that parse consumes it. Private helpers rebuild class names, log labels and exception text
 * at runtime. The branch counters are unsynchronized statics that most methods read and overwrite,
 * so their values carry over between calls.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.a.a.u2bb;
import com.a.a.u2cf;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.KeyType;
import com.ralvelor.nfclib.cloud.RestfulRequestParameters;
import com.ralvelor.nfclib.defaultimpl.KeyData;
import com.ralvelor.nfclib.desfire.DESFireEV2.AdditionalAccessRightsInfo;
import com.ralvelor.nfclib.desfire.IDESFireEV1.CommunicationType;
import com.ralvelor.nfclib.desfire.MifareDUOXFile.BackupDataCRLFileSettings;
import com.ralvelor.nfclib.desfire.MifareDUOXFile.BackupDataFileSettingsDUOX;
import com.ralvelor.nfclib.desfire.MifareDUOXFile.CRLFileSettings;
import com.ralvelor.nfclib.desfire.MifareDUOXFile.CyclicRecordFileSettings;
import com.ralvelor.nfclib.desfire.MifareDUOXFile.DUOXDataFileSettings;
import com.ralvelor.nfclib.desfire.MifareDUOXFile.DUOXFileSettings;
import com.ralvelor.nfclib.desfire.MifareDUOXFile.DUOXTransactionMacFileSettings;
import com.ralvelor.nfclib.desfire.MifareDUOXFile.LinearRecordFileSettings;
import com.ralvelor.nfclib.desfire.MifareDUOXFile.MifareDUOXFileType;
import com.ralvelor.nfclib.desfire.MifareDUOXFile.RecordFileSettings;
import com.ralvelor.nfclib.desfire.MifareDUOXFile.StdDataCRLFileSettings;
import com.ralvelor.nfclib.desfire.MifareDUOXFile.StdDataFileSettingsDUOX;
import com.ralvelor.nfclib.desfire.MifareDUOXFile.ValueFileSettings;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.ILogger;
import com.ralvelor.nfclib.interfaces.ILogger.LogLevel;
import com.ralvelor.nfclib.interfaces.IUtility;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * All members are static and the class holds no instance state; callers use it directly.
 */
public final class MifareDUOXFileSettingsHelper {

	// Table from which class names are rebuilt at runtime
	private static byte[] literalBytes;
	private static int literalSeed;
	// Counters driving the branches of the text decoders
	private static int decoderState;
	private static int decoderStep = 1;
	/**
	 * Passed with every shifted character to RestfulRequestParameters.n inside decodeChars;
	 * loadCharTable assigns it once during static initialization.
	 */
	private static int charKey;
	/**
	 * Source text that decodeText slices by offset and length. It is filled by loadCharTable in
	 * the static block, so any decodeText call depends on class initialization having completed.
	 */
	private static char[] charTable;
	// Counters driving the branches of the static initializer
	private static int initState;
	private static int initStep;
	// Counters driving the branches of the settings conversions
	private static int branchState;
	private static int branchStep;
	/**
	 * Shared utility used for byte-to-int conversion and concatenation; some code paths instead
	 * call CustomModules.getUtility() on each use.
	 */
	static final IUtility mUtility;
	/**
	 * Log tag for the debug messages written by parse.
	 */
	static final String TAG;

	static {
		// The literal table is set up first, because buildLiteral reads it whenever toByteArray or
		// the bitmap builder checks a settings subclass.
		initLiteralBytes();
		initState = 0;
		initStep = 1;
		branchState = 0;
		branchStep = 1;
		// Loads the character table before any decodeText call can run; parse uses decodeText for
		// its exception and log text.
		loadCharTable();
		mUtility = CustomModules.getUtility();
		TAG = MifareDUOXFileSettingsHelper.class.getCanonicalName();
		initState = (initStep + 101) % 128;
	}

	/**
	 * Takes the base bytes from DUOXFileSettings.toByteArray and adjusts option bits in the first
	 * byte for the concrete file type. Bit 0x80 flags that an additional access rights count is
	 * present, 0x40 flags SDM for plain standard data files or the TMI exclusion map for TMAC
	 * files, and 0x20 flags the TMC limit. Checked exceptions from Class.forName leave through
	 * rethrow without being wrapped.
	 */
	public static byte[] toByteArray(DUOXFileSettings duoxfileSettings) {
		try {
			if (duoxfileSettings.type == MifareDUOXFileType.DataStandard) {
				byte index = literalBytes[5];
				byte seed = (byte) (index - 1);
				Object[] className = new Object[1];
				// Rebuilds a class name from the literal table. The isInstance check on the next
				// line chooses between the CRL variant and the plain standard-data settings.
				buildLiteral(index, seed, seed, className);
				if (Class.forName((String) className[0]).isInstance(duoxfileSettings)) {
					StdDataCRLFileSettings stdFileSetting = (StdDataCRLFileSettings) duoxfileSettings;
					byte[] rv = DUOXFileSettings.toByteArray(duoxfileSettings);
					// Clears bit 0x40 because a CRL data file never carries SDM; parse treats a
					// data file without 0x40 as a CRL candidate.
					rv[0] &= ~0x40;
					if(stdFileSetting.getNumberOfAdditionalAccessRights() != null) {
						// With additional rights present, the parity of branchStep decides between
						// returning after an OR into byte 1 and setting bit 0x80 of byte 0.
						branchStep = (branchState+107)%128;
						if((branchStep%2)==0) {
							rv[1] = (byte) ((byte) (rv[0] | 0x51) | rv[1]);
							return rv;
						}
						rv[0] |= ((byte)(rv[0] | 0x80));
					}
					return rv;
				} else {
					StdDataFileSettingsDUOX stdFileSetting = (StdDataFileSettingsDUOX) duoxfileSettings;
					byte[] rv = DUOXFileSettings.toByteArray(duoxfileSettings);
					// SDM adds 0x40 to the first byte; in the odd-parity case 0x44 is ORed
					// instead, which also sets 0x04.
					if (stdFileSetting.isSDMEnabled()) {
						branchState = (branchStep+31)%128;
						if((branchState%2)!=0) {
							rv[0] |= 0x44;
						}else {
							rv[0] |= 0x40;
						}
					}
					if(stdFileSetting.getNumberOfAdditionalAccessRights() != null) {
						// Equivalent to ORing in 0x80 alone. For example, 0x43 becomes 0xC3.
						rv[0] |= ((byte)(rv[0] | 0x80));
					}
					return rv;
				}
			} else if (duoxfileSettings.type == MifareDUOXFileType.DataBackup) {
				branchStep = (branchState+123)%128;
				if((branchStep%2)!=0) {
					byte index = literalBytes[5];
					byte seed = (byte) (index - 1);
					Object[] className = new Object[1];
					// Unlike the standard-data check, this call passes seed as the start value and
					// index as the length, so a different name is rebuilt for the backup-file
					// check.
					buildLiteral(seed, (byte) seed, (byte) index, className);
					if (Class.forName((String) className[0]).isInstance(duoxfileSettings)) {
						branchState = (branchStep+69)%128;
						BackupDataCRLFileSettings backupFileSetting = (BackupDataCRLFileSettings) duoxfileSettings;
						byte[] rv = DUOXFileSettings.toByteArray(duoxfileSettings);
						// The branchState parity chooses between masking byte 1 down to its low
						// five bits and clearing SDM bit 0x40 in byte 0.
						if((branchState%2)!=0) {
							rv[1] &= 0x1f;
						} else {
							rv[0] &= ~0x40;
						}
						if(backupFileSetting.getNumberOfAdditionalAccessRights() != null) {
							rv[0] |= ((byte)(rv[0] | 0x80));
						}
						return rv;
					} else {
						BackupDataFileSettingsDUOX backupFilesettings = (BackupDataFileSettingsDUOX) duoxfileSettings;
						byte[] rv = DUOXFileSettings.toByteArray(duoxfileSettings);
						if (backupFilesettings.getNumberOfAdditionalAccessRights() != null) {
							branchStep = (branchState+91)%128;
							rv[0] |= ((byte)(rv[0] | 0x80));
						}
						return rv;
					}
				}
				byte index = literalBytes[5];
				byte seed = (byte) (index - 1);
				Object[] className = new Object[1];
				buildLiteral(seed, (byte) seed, (byte) index, className);
				Class.forName((String) className[0]);
				throw null;
			} else if (duoxfileSettings.type == MifareDUOXFileType.RecordLinear) {
				// Linear records add only the additional-rights flag; no other option bit depends
				// on the settings here.
				RecordFileSettings recordFileSettings = (RecordFileSettings) duoxfileSettings;
				byte[] rv = DUOXFileSettings.toByteArray(duoxfileSettings);
				if(recordFileSettings.getNumberOfAdditionalAccessRights() != null) {
					rv[0] |= ((byte)(rv[0] | 0x80));
				}
				return rv;
			} else if (duoxfileSettings.type == MifareDUOXFileType.RecordCyclic) {
				// Cyclic records follow the same single-flag rule as linear records.
				RecordFileSettings recordFileSettings = (RecordFileSettings) duoxfileSettings;
				byte[] rv = DUOXFileSettings.toByteArray(duoxfileSettings);
				if(recordFileSettings.getNumberOfAdditionalAccessRights() != null) {
					rv[0] |= ((byte)(rv[0] | 0x80));
				}
				return rv;
			} else if (duoxfileSettings.type == MifareDUOXFileType.Value) {
				// Value files likewise flag only the additional access rights.
				ValueFileSettings valueFileSettings = (ValueFileSettings) duoxfileSettings;
				byte[] templv = DUOXFileSettings.toByteArray(duoxfileSettings);
				if(valueFileSettings.getNumberOfAdditionalAccessRights() != null) {
					templv[0] |= ((byte)(templv[0] | 0x80));
					branchStep = (branchState+47)%128;
				}
				return templv;
			} else {
				// Any type not matched above is cast to transaction MAC settings, so a settings
				// object of another type fails with ClassCastException here.
				DUOXTransactionMacFileSettings fileSettings = (DUOXTransactionMacFileSettings) duoxfileSettings;
				byte[] rv = DUOXFileSettings.toByteArray(duoxfileSettings);
				// In the even-parity case, the TMC limit sets 0x20 in byte 0, the same bit that
				// getDuoxTransactionMacFileSettings reads from rv[1].
				if (fileSettings.isTMCLimitEnabled()) {
					branchState = (branchStep+5)%128;
					if ((branchState%2)!=0) {
						rv[1] |= 0x3f;
					} else {
						rv[0] |= 0x20;
					}
				}
				if (fileSettings.isTMIExclFileMapEnabled()) {
					// TMI exclusion-map flag, mirrored by the 0x40 test in
					// getDuoxTransactionMacFileSettings.
					rv[0] |= 0x40;
				}
				return rv;
			}
		} catch (Throwable t) {
			// Any failure, checked or not, is rethrown as is; rethrow never actually returns.
			throw rethrow(t);
		}
	}


	/**
	 * Appends the type-specific tail to the given bitmap and returns the grown array. Wherever a
	 * flag is set, bitmap[0] is changed in place, so the caller's array is modified even when
	 * concatenation returns a new one. The append order matches the read order in parse, so both
	 * methods must change together.
	 */
	public static byte[] generateFileSettingBitMapForMifareDUOX(byte[] bitmap, DUOXFileSettings mFileSettings) {
		try {
			// Default CRL version option 1 stands for monotonic CRL version without the
			// increment-by-1 rule.
			int crlVersionOption = 1;
			branchStep = (branchState+1)%128;
			if((branchStep%2)==0) {
				mFileSettings.getType();
				throw null;
			}
			MifareDUOXFileType type = mFileSettings.getType();
			// Starts with the UID-mirroring bit 0x80 set; it is cleared below when mirroring is
			// off.
			byte sdmOptions = (byte) 0x80;
			if (type == MifareDUOXFileType.DataStandard) {
				byte index = literalBytes[5];
				byte seed = (byte) (index - 1);
				Object[] className = new Object[1];
				buildLiteral(index, seed, seed, className);
				if (Class.forName((String) className[0]).isInstance(mFileSettings)) {
					StdDataCRLFileSettings crlFileSetting = (StdDataCRLFileSettings) mFileSettings;
					/**Set additional Access rights */
					if(crlFileSetting.getNumberOfAdditionalAccessRights() != null) {
						// Sets the rights flag, then appends one count byte followed by the rights
						// bytes, the layout that retrieveAdditionalAccessRightsInfo reads back as
						// a count and 2×count bytes.
						bitmap[0] |= 0x80;
						bitmap = CustomModules.getUtility().concat(bitmap,
								new byte[] {crlFileSetting.
										getNumberOfAdditionalAccessConditions()}, crlFileSetting.
										getNumberOfAdditionalAccessRights());
					}
					//Set CRL Version Info
					if(crlFileSetting.isCRLSignMonotonicCRLVersionRequired()) {
						// The option ends up as 0 (no monotonic version), 1 (monotonic only) or 3
						// (monotonic and increment by 1). parse reads bit 0 and bit 1 of this
						// byte.
						if(crlFileSetting.isCRLVersionRequiredToIncrementBy1()) {
							crlVersionOption = 3;
						}
					} else {
						crlVersionOption = 0;
					}
					bitmap = CustomModules.getUtility().appendByte(bitmap, (byte) crlVersionOption);
					//if "CRL Certificate Revocation" Flag is disabled means CSNSize =0
					byte numberofCLSignKeyMappingIndexValues = !crlFileSetting.isCertificateRevocationDisabled()?crlFileSetting.getCSNSize():0;
					// parse maps 0 back to revocation disabled and 0x04 to a CSN size of 4. Other
					// values are not mapped back.
					bitmap = CustomModules.getUtility().appendByte(bitmap, numberofCLSignKeyMappingIndexValues);
					if(crlFileSetting.isCRLSignMonotonicCRLVersionRequired()) {
						// The signature key byte is appended only with monotonic versioning, so
						// parse finds it only when bit 0 of the CRL option byte is set.
						byte crlOrganisationKey = crlFileSetting.getCRLSignatureKey();
						bitmap = CustomModules.getUtility().appendByte(bitmap, crlOrganisationKey);
					}
					return bitmap;
				} else {
					StdDataFileSettingsDUOX stdFileSettings = (StdDataFileSettingsDUOX) mFileSettings;
					/** Set additional Access rights */
					if (stdFileSettings.getNumberOfAdditionalAccessRights() != null) {
						bitmap[0] |= 0x80;
						bitmap = CustomModules.getUtility().concat(bitmap,
								new byte[] {
										stdFileSettings.getNumberOfAdditionalAccessConditions() },
								stdFileSettings.getNumberOfAdditionalAccessRights());
						branchStep=(branchState+105)%128;
					}
					if (stdFileSettings.isSDMEnabled()) {
						// Check for SDM and MetaData Access Rights
						bitmap[0] |= 0x40;
						// Without UID mirroring the whole option byte restarts at zero, dropping
						// 0x80 before the other flags are added.
						if (!stdFileSettings.isUIDMirroringEnabled()) {
							sdmOptions = 0x00;
						}
						if (stdFileSettings.isSDMReadCounterEnabled()) {
							branchState=(branchStep+49)%128;
							// In the even-parity case the read counter sets 0x40, the bit parse
							// reads as read counter enabled; the other case ORs 0x13 instead.
							sdmOptions = (byte) ((branchState%2)!=0 ? sdmOptions | 0x13 : sdmOptions | 0x40);
						}
						if (stdFileSettings.isSDMReadCounterLimitEnabled()) {
							branchStep=(branchState+23)%128;
							// The odd-parity case sets 0x20, read back by parse as read counter
							// limit enabled; the even case sets 0x02.
							sdmOptions = (byte) ((branchStep%2)==0 ? sdmOptions | 0x02 : sdmOptions | 0x20);
						}
						if (stdFileSettings.isSDMEncryptFileDataEnabled()) {
							// 0x10 marks encrypted file data. With it, the encryption offset and
							// length are appended further down.
							sdmOptions |= 0x10;
							branchStep=(branchState+79)%128;
						}
						// Bit 0 of the SDM options is always set
						byte option = (byte) ((stdFileSettings.isGpioStatusEnabled() ? (byte) (sdmOptions | 0x08)
								: sdmOptions) | 0x01);

						// Low-nibble value that, as the file-read access right, removes the MAC
						// input, encryption and MAC offsets from the layout.
						byte accessRightRfu = 0x0F;
						// Layout so far: the bitmap, one SDM option byte, then the two SDM
						// access-right bytes returned by getSdmAccessRights.
						byte[] withOptions = CustomModules.getUtility().concat(new byte[][] {
								bitmap, new byte[] { option } });
						IUtility utility = CustomModules.getUtility();
						bitmap = utility.
								concat(new byte[][] { withOptions, stdFileSettings.getSdmAccessRights() });
						// SDM Access rights
						byte sdmMetaReadAccessRights = (byte) ((stdFileSettings.getSdmAccessRights()[1] >> 4) & 0xF);
						// The UID offset is present only with mirroring and a meta-read access
						// right of 0x0E. parse applies the same two conditions.
						if (stdFileSettings.isUIDMirroringEnabled()) {
							branchState=(branchStep+31)%128;
							if (sdmMetaReadAccessRights == 0x0E) {
								bitmap = CustomModules.getUtility().
										concat(new byte[][] { bitmap, stdFileSettings.getUidOffset() });
							}
						}
						if (stdFileSettings.isSDMReadCounterEnabled()) {
							// The read counter offset follows under the same 0x0E condition, after
							// the UID offset.
							if (sdmMetaReadAccessRights == 0x0E) {
								bitmap = CustomModules.getUtility().
										concat(new byte[][] { bitmap,
										stdFileSettings.getSdmReadCounterOffset() });
							}
						}
						// Meta-read rights 0 to 0x0D need a PICC data offset; the lower bound
						// always holds because the nibble is masked. Example: access byte 0x3F
						// gives meta-read 3, so the PICC data offset is appended.
						if ((sdmMetaReadAccessRights >= 0) && (sdmMetaReadAccessRights <= 0x0D)) {
							bitmap = CustomModules.getUtility().
									concat(new byte[][] { bitmap, stdFileSettings.getPiccDataOffset() });
						}
						// The GPIO status offset comes after all meta-read dependent offsets.
						if (stdFileSettings.isGpioStatusEnabled()) {
							branchState=(branchStep+117)%128;
							bitmap = CustomModules.getUtility().
									concat(new byte[][] {
									bitmap, stdFileSettings.getGpioStatusOffset() });
						}
						// With a file read access right of 0xF the MAC input, encryption and MAC
						// offsets are left out
						byte sdmFileReadAccessRights = (byte) (stdFileSettings.getSdmAccessRights()[1] & 0xF);
						if (sdmFileReadAccessRights != accessRightRfu) {
							// The MAC input offset is written first among the MAC-related fields.
							bitmap = CustomModules.getUtility().concat(new byte[][] {
									bitmap, stdFileSettings.getSdmMacInputOffset() });
						}
						if ((sdmFileReadAccessRights != accessRightRfu)
								&& (stdFileSettings.isSDMEncryptFileDataEnabled())) {
							// The encryption offset is followed immediately by the encryption
							// length, and both sit between the MAC input offset and the MAC
							// offset.
							byte[] withEncryptionOffset = CustomModules.getUtility().concat(new byte[][] {
									bitmap, stdFileSettings.getSdmEncryptionOffset() });
							IUtility lengthUtility = CustomModules.getUtility();
							bitmap = lengthUtility.concat(new byte[][] {
									withEncryptionOffset, stdFileSettings.getSdmEncryptionLength() });
						}
						if (!(sdmFileReadAccessRights == accessRightRfu)) {
							bitmap = CustomModules.getUtility().concat(new byte[][] {
									bitmap, stdFileSettings.getSdmMacOffset() });
						}
						// The read counter limit is always the last SDM field.
						if (stdFileSettings.isSDMReadCounterLimitEnabled()) {
							bitmap = CustomModules.getUtility().
									concat(new byte[][] { bitmap, stdFileSettings.getSdmReadCounterLimit() });
						}
					}
					// Non-SDM standard files return here with at most the additional rights
					// appended.
					return bitmap;
				}
			} else if (type == MifareDUOXFileType.DataBackup) {
				byte index = literalBytes[5];
				byte seed = (byte) (index - 1);
				Object[] className = new Object[1];
				buildLiteral(seed, (byte) seed, (byte) index, className);
				// The backup CRL branch builds the same CRL tail as the standard CRL branch:
				// rights, version option, CSN byte, optional key.
				if (Class.forName((String) className[0]).isInstance(mFileSettings)) {
					BackupDataCRLFileSettings crlFileSetting = (BackupDataCRLFileSettings) mFileSettings;
					/**Set additional Access rights */
					if(crlFileSetting.getNumberOfAdditionalAccessRights() != null) {
						bitmap[0] |= 0x80;
						bitmap = CustomModules.getUtility().concat(bitmap, new byte[] {crlFileSetting.
										getNumberOfAdditionalAccessConditions()}, crlFileSetting.
										getNumberOfAdditionalAccessRights());
					}
					//Set CRL Version Info
					if(crlFileSetting.isCRLSignMonotonicCRLVersionRequired()) {
						// Updates the counter only. The version option is still chosen by the two
						// CRL flags, exactly as in the standard branch.
						branchStep=(branchState+111)%128;
						if(crlFileSetting.isCRLVersionRequiredToIncrementBy1()) {
							crlVersionOption = 3;
						}
					} else {
						crlVersionOption = 0;
					}
					bitmap = CustomModules.getUtility().appendByte(bitmap, (byte) crlVersionOption);
					//if "CRL Certificate Revocation" Flag is disabled means CSNSize =0
					byte numberofCLSignKeyMappingIndexValues = !crlFileSetting.
							isCertificateRevocationDisabled()?crlFileSetting.getCSNSize():0;
					// The same CSN rule applies: 0 when revocation is disabled, otherwise the
					// configured CSN size.
					bitmap = CustomModules.getUtility().appendByte(bitmap, numberofCLSignKeyMappingIndexValues);
					if(crlFileSetting.isCRLSignMonotonicCRLVersionRequired()) {
						byte crlOrganisationKey = crlFileSetting.getCRLSignatureKey();
						bitmap = CustomModules.getUtility().appendByte(bitmap, crlOrganisationKey);
					}
					return bitmap;
				} else {
					// Plain backup files append only additional rights. Without them the flow
					// falls through to the final return with the bitmap unchanged.
					BackupDataFileSettingsDUOX backupFilesettings = (BackupDataFileSettingsDUOX) mFileSettings;
					/** Set additional Access rights */
					if (backupFilesettings.getNumberOfAdditionalAccessRights() != null) {
						bitmap[0] |= 0x80;
						return CustomModules.getUtility().concat(bitmap,
								new byte[] {
										backupFilesettings.getNumberOfAdditionalAccessConditions() },
								backupFilesettings.getNumberOfAdditionalAccessRights());
					}
				}
			} else if ((type == MifareDUOXFileType.RecordCyclic ||
					type == MifareDUOXFileType.RecordLinear)) {
				// Both record types share this path and append only the additional rights.
				RecordFileSettings recordFileSettings = (RecordFileSettings) mFileSettings;
				/** Set additional Access rights */
				if(recordFileSettings.getNumberOfAdditionalAccessRights() != null) {
					bitmap[0] |= 0x80;
					bitmap = CustomModules.getUtility().concat(bitmap,
							new byte[] {recordFileSettings.
									getNumberOfAdditionalAccessConditions()},
							recordFileSettings.getNumberOfAdditionalAccessRights());
				}
				return bitmap;
			} else if (type == MifareDUOXFileType.Value) {
				branchState=(branchStep+73)%128;
				// Value settings append rights when present; otherwise they fall through to the
				// final return with the bitmap unchanged.
				ValueFileSettings valueFileSettings = (ValueFileSettings) mFileSettings;
				/** Set additional Access rights */
				if(valueFileSettings.getNumberOfAdditionalAccessRights() != null) {
					bitmap[0] |= 0x80;
					return CustomModules.getUtility().concat(bitmap,
							new byte[] {valueFileSettings.getNumberOfAdditionalAccessConditions()},
							valueFileSettings.getNumberOfAdditionalAccessRights());
				}
			} else if (type == MifareDUOXFileType.TransactionMac) {
				// The exclusion map comes before the TMC limit. getDuoxTransactionMacFileSettings
				// reads them in that order, four bytes each.
				DUOXTransactionMacFileSettings txnMacFileSettings = (DUOXTransactionMacFileSettings) mFileSettings;
				/**Set TMI Excl File Map*/
				if (txnMacFileSettings.isTMIExclFileMapEnabled()) {
					branchStep=(branchState+123)%128;
					bitmap = CustomModules.getUtility().concat(new byte[][] { bitmap,
							txnMacFileSettings.getTMIExclFileMap() });
				}
				//Set TMC limit.
				if (txnMacFileSettings.isTMCLimitEnabled()) {
					bitmap = mUtility.concat(new byte[][] {bitmap, txnMacFileSettings.getTmcLimit()});
				}
				return bitmap;
			}
			// Reached by types with nothing to append, returning the input bitmap as given.
			return bitmap;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}


	// Decodes a literal from the given characters: shift and key each character, rotate, optionally reverse
	private static void decodeChars(
			int shift,
			String text,
			int length,
			boolean reverse,
			int rotation,
			Object[] out) {
		// source stays null when text is null; the loop below indexes it directly.
		char[] source = null;
		if(text != null) {
			source = text.toCharArray();
			decoderStep = (decoderState+103)%128;
		}
		// The cursor holds the loop index in Base64, the current source character in decode, and
		// the rotation amount in apduExchange.
		u2bb cursor = new u2bb();
		char[] result = new char[length];
		cursor.Base64 = 0;
		while(cursor.Base64 < length) {
			decoderState=(decoderStep+125)%128;
			cursor.decode = source[cursor.Base64];
			// Each character is shifted first and then mixed with charKey, so changing shift
			// alters every output character.
			result[cursor.Base64] = (char) (cursor.decode + shift);
			int position = cursor.Base64;
			result[position] = RestfulRequestParameters.n(result[position],
					charKey);
			INTag413DNA.CardDetails.k(cursor, cursor);
		}

		// Left rotation by the given amount. For example, "abcde" with rotation 2 becomes "cdeab":
		// copy[2..5) moves to the front and copy[0..2) to the end. The rotation must not exceed
		// length, or arraycopy throws.
		if(rotation > 0) {
			cursor.apduExchange = rotation;
			char[] copy = new char[length];
			System.arraycopy(result, 0, copy, 0, length);
			System.arraycopy(copy, 0, result, length - cursor.apduExchange,
					cursor.apduExchange);
			System.arraycopy(copy, cursor.apduExchange, result, 0,
					(length-cursor.apduExchange));
		}

		// In the even-parity case, position i takes result[length-1-i]. For example, "cdeab"
		// becomes "baedc".
		if(reverse) {
			char[] reversed = new char[length];
			cursor.Base64 = 0;
			decoderStep = (decoderState+71)%128;
			while(cursor.Base64 < length) {
				decoderState=(decoderStep+117)%128;
				if((decoderState%2)!=0) {
					reversed[cursor.Base64] = result[((cursor.Base64 * length))];
				} else {
					reversed[cursor.Base64] = result[length - cursor.Base64 - 1];
				}
				INTag413DNA.CardDetails.k(cursor, cursor);
			}
			result = reversed;
		}

		// Returned through the one-element out array rather than a return value; callers read v[0]
		// and intern it.
		out[0] = new String(result);
	}

	// Decodes a literal taken from the character table: key[0] is the offset, key[1] the length,
	// key[2] a value subtracted from every character and key[3] a rotation
	private static void decodeText(
			int[] key,
			String text,
			boolean reverse,
			Object[] out) {
		// The try block exists because getBytes with a charset name declares a checked exception,
		// which rethrow passes on unwrapped.
		try {
			byte[] flags = null;
			if(text != null) {
				decoderState=(decoderStep+15)%128;
				flags = text.getBytes("");
				decoderState=(decoderStep+3)%128;
			}
			u2cf cursor = new u2cf();
			int offset = key[0];
			int length = key[1];
			int subtrahend = key[2];
			int rotation = key[3];
			char[] chars = charTable;
			// Every table character is passed through DataFileSettings.h before slicing. The
			// result goes to a new array, so charTable itself is left unchanged.
			if(chars != null) {
				int tableLength = chars.length;
				char[] decoded = new char[tableLength];
				for(int p = 0; p < tableLength; p++) {
					decoded[p] = MFPDESFireFile.DataFileSettings.h(chars[p]);
				}
				chars = decoded;
			}

			char[] result = new char[length];
			// offset plus length must fit within the table, or arraycopy throws
			// IndexOutOfBoundsException.
			System.arraycopy(chars, offset, result, 0, length);

			// Each flag byte of 1 selects Builder.j and any other value selects KeyData.f. Both
			// combine the current character with the previous output character, which starts at 0,
			// so each output depends on every earlier one.
			if(flags != null) {
				char[] mixed = new char[length];
				cursor.decode = 0;
				char previous = 0;
				while(cursor.decode < length) {
					if(flags[cursor.decode] == 1) {
						decoderStep=(decoderState+61)%128;
						if((decoderStep%2)==0) {
							mixed[cursor.decode] = EV1PICCKeySettings.Builder.j(result[cursor.decode], previous);
							throw new ArithmeticException();
						}
						mixed[cursor.decode] = EV1PICCKeySettings.Builder.j(result[cursor.decode], previous);
					} else {
						mixed[cursor.decode] = KeyData.f(result[cursor.decode], previous);
					}

					previous = mixed[cursor.decode];
					MISmartApplicationSettings.g(cursor, cursor);
				}

				result = mixed;
			}

			if(rotation > 0) {
				decoderState=(decoderStep+97)%128;
				char[] copy = new char[length];
				if((decoderState%2)!=0) {
					System.arraycopy(result, 1, copy, 1, length);
					System.arraycopy(copy, 1, result, length % rotation, rotation);
					System.arraycopy(copy, rotation, result, 1,
							length % rotation);
				} else {
					// Even-parity rotation uses the same left rotation as decodeChars: with 3,
					// "abcdef" becomes "defabc".
					System.arraycopy(result, 0, copy, 0, length);
					System.arraycopy(copy, 0, result, length - rotation, rotation);
					System.arraycopy(copy, rotation, result, 0,
							length - rotation);
				}
			}

			if(reverse) {
				char[] reversed = new char[length];
				cursor.decode = 0;
				while(cursor.decode < length) {
					decoderState=(decoderStep+95)%128;
					if((decoderState%2)!=0) {
						reversed[cursor.decode] = result[cursor.decode + length];
					} else {
						reversed[cursor.decode] = result[length - cursor.decode - 1];
						cursor.decode++;
					}
				}
				result = reversed;
			}

			// The subtraction runs last, after mixing, rotation and reversal, and only for a
			// positive key[2].
			if(subtrahend > 0) {
				cursor.decode = 0;
				while(cursor.decode < length) {
					result[cursor.decode] = (char) (result[cursor.decode] - key[2]);
					cursor.decode++;
				}
			}

			out[0] = new String(result);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Reads a count byte at off and, when it is nonzero, the 2×count rights bytes after it.
	 * Example: off 7 with rv[7] = 2 copies rv[8..12). A zero count yields count 0 and a null
	 * array.
	 */
	static AdditionalAccessRightsInfo retrieveAdditionalAccessRightsInfo(
			byte[] rv, int off) {
		byte count = 0;
		byte[] additionalAccessRights = null;
		branchState=(branchStep+73)%128;
		// The branchState parity chooses between requiring off ≤ rv.length and requiring off <
		// rv.length before rv[off] is read.
		boolean inRange = ((branchState%2)!=0) ? rv.length >= off : rv.length >= off + 1;
		if(inRange && rv[off] != 0) {
			count = rv[off];
			int offsetSize = ((count << 1) + off + 1);
			// Arrays.copyOfRange pads with zeros when the range runs past the end of rv, so a
			// short response gives zero-filled rights instead of an exception.
			additionalAccessRights = Arrays.
					copyOfRange(rv, (off + 1), offsetSize);
			branchStep=(branchState+63)%128;
		}
		return new AdditionalAccessRightsInfo(count, additionalAccessRights);
	}

	/**
	 * Turns a settings response into a typed settings object. Data files (standard or backup) are
	 * split into CRL, SDM and plain variants; value, record and TMAC files have fixed layouts. Any
	 * other type byte raises UsageException. Value and record responses of fewer than 17 or 13
	 * bytes fail with array index errors.
	 */
	public static DUOXFileSettings parse(byte[] rv) {
		// Anything shorter than six bytes cannot hold the type, option, two access-right bytes and
		// part of the size, so it is rejected up front.
		if(rv == null || rv.length < 6) {
			int[] a1 = new int[] {

			};
			Object[] v = new Object[1];
			decodeText(a1, "",true,
					v);
			throw new InvalidResponseLengthException(
					((String) v[0]).intern());
		}

		boolean standard = MifareDUOXFileType.get(rv[0]) == MifareDUOXFileType.DataStandard;
		// Standard is accepted only when the whole type byte is 0, not just when the type lookup
		// maps to DataStandard.
		standard = standard & (rv[0] == 0);
		boolean backup = MifareDUOXFileType.get(rv[0]) == MifareDUOXFileType.DataBackup;
		if(standard || backup) {
			// Data files take their communication mode from DESFireUtil, while the value, record
			// and TMAC branches use IDESFireEV1.CommunicationType.get on the same byte.
			CommunicationType comSettings = DESFireUtil.getCommunicationModeForFile(rv[1]);
			boolean sdm = (rv[1] & 0x40) == 0x40;

			// Each access-right byte is split into high and low nibbles: rv[3] gives y and z, and
			// rv[2] gives x and t, passed to the constructors in that order.
			byte rights = rv[3];
			byte y = (byte)((rights >> 4) & 0x0F);
			byte z = (byte)(rights & 0x0F);
			rights = rv[2];
			byte x = (byte)((rights >> 4) & 0x0F);
			byte t = (byte)(rights & 0x0F);
			// The size comes from bytes 4 to 6. For a six-byte response, copyOfRange pads the
			// missing byte with zero.
			int fileSize = CustomModules.getUtility().bytesToInt(Arrays.copyOfRange(rv, 4, 7));
			boolean hasAdditionalRights = (rv[1] & 0x80) == 0x80;
			// A non-SDM data file followed by further option bytes carries CRL settings
			boolean crlPresent = !sdm;
			// A non-SDM file counts as CRL only if bytes follow the size. Without additional
			// rights the CRL bytes start at 7, so at least nine bytes are required.
			if(!sdm && !hasAdditionalRights && rv.length <= 8) {
				crlPresent = false;
			}
			if(!sdm && hasAdditionalRights) {
				byte numberOfAdditionalAccessRights = retrieveAdditionalAccessRightsInfo(rv,
						7).numberOfAdditionalAccessRights;
				// With n additional rights, the CRL bytes start at 2n+8. For n = 2 the count sits
				// at 7, the rights at 8 to 11 and the CRL options at 12, so at least 14 bytes are
				// needed.
				if(rv.length <= (numberOfAdditionalAccessRights << 1) + 9) {
					crlPresent = false;
				}
			}
			if(crlPresent) {
				// Logs a decoded fixed message at DEBUG before the CRL fields are read.
				ILogger logger = DESFireCommand.modulesObj.logger;
				LogLevel level = LogLevel.DEBUG;
				String tag = TAG;
				Object[] v = new Object[1];
				decodeText(new int[] {}, "", false, v);
				logger.log(level, tag, ((String) v[0]).intern());
				CRLFileSettings crlFileSettings;
				int additionalSettingsOffset;
				if(hasAdditionalRights) {
					AdditionalAccessRightsInfo additionalAccessRightsInfo = retrieveAdditionalAccessRightsInfo(rv, 7);
					// Offset 7 holds the count, then 2n rights bytes, then the CRL options; for n
					// = 1 they start at 10.
					additionalSettingsOffset = (additionalAccessRightsInfo.
							numberOfAdditionalAccessRights << 1) + 8;
					if(standard) {
						crlFileSettings = new StdDataCRLFileSettings(comSettings, y, z, x, t, fileSize,
								additionalAccessRightsInfo.
										numberOfAdditionalAccessRights
								,
								additionalAccessRightsInfo.
										additionalAccessRights);
					} else {
						crlFileSettings = new BackupDataCRLFileSettings(comSettings, y, z, x, t, fileSize,
								additionalAccessRightsInfo.
										numberOfAdditionalAccessRights
								,
								additionalAccessRightsInfo.
										additionalAccessRights);
					}
				} else {
					if(standard) {
						crlFileSettings = new StdDataCRLFileSettings(comSettings, y, z, x, t, fileSize);
					} else {
						crlFileSettings = new BackupDataCRLFileSettings(comSettings, y, z, x, t, fileSize);
					}
					additionalSettingsOffset = 7;
				}
				byte crlOptions = rv[additionalSettingsOffset];
				// Bit 0 marks monotonic CRL versioning and also decides below whether a signature
				// key byte follows.
				boolean isCRLSignMonotonicCRLVersionRequired = (crlOptions & 0x01) == 0x01;
				if(isCRLSignMonotonicCRLVersionRequired) {
					crlFileSettings.setCRLSignMonotonicCRLVersionRequired(true);
				}
				crlFileSettings.setCRLVersionRequiredToIncrementBy1(((crlOptions & 0x02) == 0x02));
				// The CSN byte: 0 disables revocation with size 0, and 0x04 enables it with size
				// 4. Any other value leaves both settings at their constructor defaults.
				byte sign = rv[additionalSettingsOffset + 1];
				if(sign == 0x00) {
					crlFileSettings.setCSNSize((byte)0x00);
					crlFileSettings.setCertificateRevocationDisabled(true);
				}

				if(sign == 0x04) {
					crlFileSettings.setCSNSize(sign);
					crlFileSettings.setCertificateRevocationDisabled(false);
				}
				if (isCRLSignMonotonicCRLVersionRequired) {
					// The key sits two bytes after the option byte and is read only for monotonic
					// versioning, mirroring the bitmap builder.
					crlFileSettings.setCRLSignatureKey(
							rv[additionalSettingsOffset + 2]);
				}
				return crlFileSettings;
			}

			// Plain data files, with or without SDM, are handled from here on.
			DUOXDataFileSettings fileSettings;
			int additionalSettingsOffset;
			if(hasAdditionalRights) {
				AdditionalAccessRightsInfo additionalAccessRightsInfo =
						retrieveAdditionalAccessRightsInfo(rv, 7);
				byte numberOfAdditionalAccessRights = additionalAccessRightsInfo.
						numberOfAdditionalAccessRights;
				if(standard) {
					fileSettings = new StdDataFileSettingsDUOX(comSettings, y, z, x, t, fileSize,
							additionalAccessRightsInfo.
									numberOfAdditionalAccessRights
							,
							additionalAccessRightsInfo.
									additionalAccessRights);
				} else {
					fileSettings = new BackupDataFileSettingsDUOX(comSettings, y, z, x, t, fileSize,
							additionalAccessRightsInfo.
									numberOfAdditionalAccessRights
							,
							additionalAccessRightsInfo.
									additionalAccessRights);
				}
				// Same offset rule as the CRL path: with n rights the SDM options start at 2n+8,
				// otherwise at 7.
				additionalSettingsOffset = (numberOfAdditionalAccessRights << 1) + 8;
			} else {
				if(standard) {
					fileSettings =
							new StdDataFileSettingsDUOX
									(comSettings, y, z, x, t, fileSize);
				} else {
					fileSettings = new BackupDataFileSettingsDUOX
							(comSettings, y, z, x, t, fileSize);
				}
				additionalSettingsOffset = 7;
			}
			fileSettings.setSDMEnabled(sdm);
			// The SDM block is read only if at least the option byte exists. A truncated block is
			// zero-padded by copyOfRange instead of failing.
			if(sdm && rv.length > additionalSettingsOffset) {
				boolean isUIDMirrorEnabled = (rv[additionalSettingsOffset] &
						0x80) == 0x80;
				boolean isSDMReadCounterEnabled = (rv[additionalSettingsOffset] &
						0x40) == 0x40;
				boolean isSDMReadCounterLimitEnabled = (rv[additionalSettingsOffset] &
						0x20) == 0x20;
				boolean isSdmEncryptDataEnabled = (rv[additionalSettingsOffset] &
						0x10) == 0x10;
				boolean isGPIOEnabled = (rv[additionalSettingsOffset] &
						0x08) == 0x08;
				fileSettings.setUIDMirroringEnabled(isUIDMirrorEnabled);
				fileSettings.setSDMReadCounterEnabled(isSDMReadCounterEnabled);
				fileSettings.setSDMReadCounterLimitEnabled(isSDMReadCounterLimitEnabled);
				fileSettings.setSDMEncryptFileDataEnabled(isSdmEncryptDataEnabled);
				fileSettings.setGpioStatusEnabled(isGPIOEnabled);
				additionalSettingsOffset+=1;
				// The two access-right bytes follow the option byte and are stored as one array,
				// later written back whole by the bitmap builder.
				byte[] sdmAccessRights = Arrays.copyOfRange(rv, additionalSettingsOffset,
						additionalSettingsOffset + 2);
				fileSettings.setSdmAccessRights(sdmAccessRights);
				additionalSettingsOffset+=2;
				// The meta-read right is the high nibble and the file-read right the low nibble of
				// the second access byte. Both decide which offsets follow.
				byte sdmMetaReadRights = sdmAccessRights[1];
				byte accessRightSdmMetaRead = (byte) ((sdmMetaReadRights >> 4) & 0x0f);
				if (isUIDMirrorEnabled) {
					// Only meta-read 0x0E carries the plain UID and read counter offsets, each
					// three bytes. Example: options 0x81 with access byte 0xEF puts the UID offset
					// at 10 to 12 and ends the SDM block there.
					if (accessRightSdmMetaRead == 0x0E) {
						byte[] uidOffset = Arrays.copyOfRange(rv,
								additionalSettingsOffset,
								additionalSettingsOffset + 3);
						fileSettings.setUidOffset(uidOffset);
						additionalSettingsOffset+=3;
					}
				}
				if (isSDMReadCounterEnabled) {
					if (accessRightSdmMetaRead == 0x0E) {
						byte[] sdmReadCtrOffset = Arrays.copyOfRange(rv,
								additionalSettingsOffset,
								additionalSettingsOffset + 3);
						fileSettings.setSdmReadCounterOffset(sdmReadCtrOffset);
						additionalSettingsOffset+=3;
					}
				}
				// Meta-read 0 to 0x0D carries a PICC data offset instead. The masked nibble is
				// never negative.
				if (accessRightSdmMetaRead <= 0x0D) {
					byte[] piccDataOffset = Arrays.copyOfRange(rv,
							additionalSettingsOffset,
							additionalSettingsOffset + 3);
					fileSettings.setPiccDataOffset(piccDataOffset);
					additionalSettingsOffset+=3;
				}
				if (isGPIOEnabled) {
					byte[] gpioStatusOffset = Arrays.copyOfRange(rv, additionalSettingsOffset,
							additionalSettingsOffset + 3);
					fileSettings.setGpioStatusOffset(gpioStatusOffset);
					additionalSettingsOffset+=3;
				}
				byte sdmFileReadRights = (byte) (sdmMetaReadRights & 0x0F);
				// With a file read access right of 0xF the MAC input, encryption and MAC
				// offsets are absent
				if (sdmFileReadRights != 0x0F) {
					// MAC input offset, then the optional encryption offset and length, then the
					// MAC offset, each three bytes, in the order the bitmap builder writes them.
					byte[] inputOffset = Arrays.copyOfRange(rv,
							additionalSettingsOffset,
							additionalSettingsOffset + 3);
					fileSettings.setSdmMacInputOffset(inputOffset);
					additionalSettingsOffset+=3;
					if (isSdmEncryptDataEnabled) {
						byte[] encOffset = Arrays.copyOfRange(rv,
								additionalSettingsOffset,
								additionalSettingsOffset + 3);
						fileSettings.setSdmEncryptionOffset(encOffset);
						additionalSettingsOffset+=3;
						byte[] encRanges = Arrays.copyOfRange(rv,
								additionalSettingsOffset,
								additionalSettingsOffset + 3);
						fileSettings.setSdmEncryptionLength(encRanges);
						additionalSettingsOffset+=3;
					}
					byte[] sdmMacOffset = Arrays.copyOfRange(rv,
							additionalSettingsOffset,
							additionalSettingsOffset + 3);
					fileSettings.setSdmMacOffset(sdmMacOffset);
					additionalSettingsOffset+=3;
				}
				if (isSDMReadCounterLimitEnabled) {
					// The read counter limit is last, so the offset is not advanced afterwards.
					byte[] sdmRctrLimit = Arrays.copyOfRange(rv, additionalSettingsOffset,
							additionalSettingsOffset + 3);
					fileSettings.setSdmReadCounterLimit(sdmRctrLimit);
				}
			}
			return fileSettings;
		}
		// Value file layout: lower limit at 4 to 7, upper limit at 8 to 11, value at 12 to 15,
		// options at 16, and the optional rights count at 17.
		if(DESFireFile.FileType.get(rv[0]) == DESFireFile.FileType.Value) {
			boolean additionalAccessRights = (rv[1] & 0x80) == 0x80;
			ValueFileSettings valueFileSettings;
			if(additionalAccessRights ) {

				/** Get Access Rights Info */
				AdditionalAccessRightsInfo additionalAccessRightsInfo = retrieveAdditionalAccessRightsInfo(rv, 17);

				CommunicationType comSettings = IDESFireEV1.CommunicationType.get(rv[1]);

				byte rights = rv[3];
				byte y = (byte)((rights >> 4) & 0x0F);
				byte z = (byte)(rights & 0x0F);
				rights = rv[2];
				byte x = (byte)((rights >> 4) & 0x0F);
				byte t = (byte)(rights & 0x0F);

				int lowerLimit = mUtility.bytesToInt(Arrays.copyOfRange(rv, 4,8));
				int upperLimit = mUtility.bytesToInt(Arrays.copyOfRange(rv, 8,12));
				int value = mUtility.bytesToInt(Arrays.copyOfRange(rv, 12,16));
				byte valueLimitedCreditOptions = rv[16];
				// Bit 0 enables limited credit and bit 1 enables free GetValue; the other bits are
				// ignored.
				boolean isLimitedCreditEnabled = (valueLimitedCreditOptions & 0x01) == 0x01;
				boolean isFreeGetValueEnabled = (valueLimitedCreditOptions & 0x02) == 0x02;

				valueFileSettings = new MifareDUOXFile.ValueFileSettings(comSettings, y, z, x,t,lowerLimit,upperLimit,value,isLimitedCreditEnabled,isFreeGetValueEnabled,additionalAccessRightsInfo.numberOfAdditionalAccessRights,
						additionalAccessRightsInfo.additionalAccessRights);
			} else {

				CommunicationType comSettings = IDESFireEV1.CommunicationType.get(rv[1]);

				byte rights = rv[3];
				byte y = (byte)((rights >> 4) & 0x0F);
				byte z = (byte)(rights & 0x0F);
				rights = rv[2];
				byte x = (byte)((rights >> 4) & 0x0F);
				byte t = (byte)(rights & 0x0F);

				int lowerLimit = mUtility.bytesToInt(Arrays.copyOfRange(rv, 4,8));
				int upperLimit = mUtility.bytesToInt(Arrays.copyOfRange(rv, 8,12));
				int value = mUtility.bytesToInt(Arrays.copyOfRange(rv, 12,16));
				byte valueLimitedCreditOptions = rv[16];
				boolean isLimitedCreditEnabled = (valueLimitedCreditOptions & 0x01) == 0x01;
				boolean isFreeGetValueEnabled = (valueLimitedCreditOptions & 0x02) == 0x02;

				valueFileSettings = new MifareDUOXFile.ValueFileSettings(comSettings, y, z, x,t,lowerLimit,upperLimit,value,isLimitedCreditEnabled,isFreeGetValueEnabled);
			}
			// Builds a DEBUG line from decoded labels, the limits, the four access values and the
			// communication mode name.
			ILogger logger = DESFireCommand.modulesObj.logger;
			LogLevel level = LogLevel.DEBUG;
			String tag = TAG;
			StringBuilder builder = new StringBuilder();
			Object[] v = new Object[1];
			decodeText(new int[] {}, "", true, v);
			builder.append(((String) v[0]).intern()).append(valueFileSettings.lowerLimit);
			// The arguments below evaluate to fixed values
			int bitsPerPixel = ImageFormat.getBitsPerPixel(0);
			int bitsPerPixel1 = ImageFormat.getBitsPerPixel(0);
			int indexOf = TextUtils.indexOf("", '0');
			decodeChars(154 - bitsPerPixel, "", bitsPerPixel1 + 32, true, 9 - indexOf, v);
			builder.append(((String) v[0]).intern()).append(valueFileSettings.upperLimit);
			decodeText(new int[] {}, "", true, v);
			builder.append(((String) v[0]).intern()).append(valueFileSettings.changeAccess);
			decodeText(new int[] {}, "", true, v);
			builder.append(((String) v[0]).intern()).append(valueFileSettings.readAccess);
			decodeText(new int[] {}, "", false, v);
			builder.append(((String) v[0]).intern()).append(valueFileSettings.readWriteAccess);
			decodeText(new int[] {}, null, true, v);
			builder.append(((String) v[0]).intern()).append(valueFileSettings.writeAccess);
			int indexOf1 = TextUtils.indexOf("", '0', 0);
			long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
			float length = PointF.length(0.0F, 0.0F);
			decodeChars(151 - indexOf1, "",
					(packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 34, false,
					(length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 11, v);
			logger.log(level, tag,
					builder.append(((String) v[0]).intern()).append(valueFileSettings.comSettings.name()).toString());

			return valueFileSettings;
		} else if(DESFireFile.FileType.get(rv[0]) ==DESFireFile.FileType.RecordLinear) {
			// Linear record layout: maximum records at 4 to 6, the size passed as fileSize at 7 to
			// 9, current records at 10 to 12, and the optional rights count at 13.
			boolean additionalAccessRights = (rv[1] & 0x80) == 0x80;
			LinearRecordFileSettings recordFileSettings;
			if(additionalAccessRights ) {

				/** Get Access Rights Info */
				AdditionalAccessRightsInfo additionalAccessRightsInfo = retrieveAdditionalAccessRightsInfo(rv, 13);

				CommunicationType comSettings = IDESFireEV1.CommunicationType.get(rv[1]);

				byte rights = rv[3];
				byte y = (byte)((rights >> 4) & 0x0F);
				byte z = (byte)(rights & 0x0F);
				rights = rv[2];
				byte x = (byte)((rights >> 4) & 0x0F);
				byte t = (byte)(rights & 0x0F);

				byte[] ms = new byte[3];

				// The three-byte fields are copied out separately because bytesToInt takes a whole
				// array.
				System.arraycopy(rv, 4, ms, 0, 3);
				int maxNumberOfRecords = mUtility.bytesToInt(ms);
				byte[] rs = new byte[3];

				System.arraycopy(rv, 7, rs, 0, 3);
				int fileSize = mUtility.bytesToInt(rs);
				byte[] recdis = new byte[3];
				System.arraycopy(rv, 10, recdis, 0, 3);
				int currentRecords = mUtility.bytesToInt(recdis);
				recordFileSettings = new MifareDUOXFile.LinearRecordFileSettings(comSettings,
						y, z, x,t,maxNumberOfRecords,fileSize,currentRecords,
						additionalAccessRightsInfo.numberOfAdditionalAccessRights,
						additionalAccessRightsInfo.additionalAccessRights);
			} else {

				CommunicationType comSettings = IDESFireEV1.CommunicationType.get(rv[1]);

				byte rights = rv[3];
				byte y = (byte)((rights >> 4) & 0x0F);
				byte z = (byte)(rights & 0x0F);
				rights = rv[2];
				byte x = (byte)((rights >> 4) & 0x0F);
				byte t = (byte)(rights & 0x0F);

				byte[] ms = new byte[3];

				System.arraycopy(rv, 4, ms, 0, 3);
				int maxNumberOfRecords = mUtility.bytesToInt(ms);
				byte[] rs = new byte[3];

				System.arraycopy(rv, 7, rs, 0, 3);
				int fileSize = mUtility.bytesToInt(rs);
				byte[] recdis = new byte[3];
				System.arraycopy(rv, 10, recdis, 0, 3);
				int currentRecords = mUtility.bytesToInt(recdis);
				recordFileSettings =
						new MifareDUOXFile.LinearRecordFileSettings(comSettings,
						y, z, x,t,maxNumberOfRecords,fileSize,
						currentRecords);
			}
			// The debug line lists record counts, size, access values and mode, built from decoded
			// labels.
			ILogger logger = DESFireCommand.modulesObj.logger;
			LogLevel level = LogLevel.DEBUG;
			String tag = TAG;
			StringBuilder builder = new StringBuilder();
			Object[] v = new Object[1];
			decodeText(new int[] {}, "", true, v);
			builder.append(((String) v[0]).intern()).append(recordFileSettings.maxNumberOfRecords);
			decodeText(new int[] {}, "", false, v);
			builder.append(((String) v[0]).intern()).append(recordFileSettings.recordSize);
			decodeText(new int[] {}, "", false, v);
			builder.append(((String) v[0]).intern()).append(recordFileSettings.currentNumberOfRecords);
			// The arguments below evaluate to fixed values
			int lastIndexOf = TextUtils.lastIndexOf("", '0');
			long uptimeMillis = SystemClock.uptimeMillis();
			int normalizeMetaState = KeyEvent.normalizeMetaState(0);
			decodeChars(149 - lastIndexOf, "",
					(uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 28, true, 3 - normalizeMetaState, v);
			builder.append(((String) v[0]).intern()).append(recordFileSettings.changeAccess);
			decodeText(new int[] {}, "", true, v);
			builder.append(((String) v[0]).intern()).append(recordFileSettings.readAccess);
			int edgeSlop = ViewConfiguration.getEdgeSlop();
			int deadChar = KeyEvent.getDeadChar(0, 0);
			long elapsedRealtime = SystemClock.elapsedRealtime();
			decodeChars(152 - (edgeSlop >> 16), "",
					deadChar + 31, false, (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 27, v);
			builder.append(((String) v[0]).intern()).append(recordFileSettings.readWriteAccess);
			int touchSlop = ViewConfiguration.getTouchSlop();
			int indexOf = TextUtils.indexOf("", '0');
			long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			decodeChars((touchSlop >> 8) + 149, "",
					28 - indexOf, true, (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 12, v);
			builder.append(((String) v[0]).intern()).append(recordFileSettings.writeAccess);
			decodeText(new int[] {}, "", true, v);
			logger.log(level, tag,
					builder.append(((String) v[0]).intern()).append(recordFileSettings.comSettings.name()).toString());

			return recordFileSettings;
		} else if(DESFireFile.FileType.get(rv[0]) ==DESFireFile.FileType.RecordCyclic) {
			// Cyclic records use the same offsets as linear records and differ only in the class
			// constructed.
			boolean additionalAccessRights = (rv[1] & 0x80) == 0x80;
			CyclicRecordFileSettings recordFileSettings;
			if(additionalAccessRights ) {

				/** Get Access Rights Info */
				AdditionalAccessRightsInfo additionalAccessRightsInfo = retrieveAdditionalAccessRightsInfo(rv, 13);

				CommunicationType comSettings = IDESFireEV1.CommunicationType.get(rv[1]);

				byte rights = rv[3];
				byte y = (byte)((rights >> 4) & 0x0F);
				byte z = (byte)(rights & 0x0F);
				rights = rv[2];
				byte x = (byte)((rights >> 4) & 0x0F);
				byte t = (byte)(rights & 0x0F);

				byte[] ms = new byte[3];

				System.arraycopy(rv, 4, ms, 0, 3);
				int maxNumberOfRecords = mUtility.bytesToInt(ms);
				byte[] rs = new byte[3];

				System.arraycopy(rv, 7, rs, 0, 3);
				int fileSize = mUtility.bytesToInt(rs);
				byte[] recdis = new byte[3];
				System.arraycopy(rv, 10, recdis, 0, 3);
				int currentRecords = mUtility.bytesToInt(recdis);
				recordFileSettings = new MifareDUOXFile.CyclicRecordFileSettings(comSettings,
						y, z, x,t,maxNumberOfRecords,fileSize,currentRecords,
						additionalAccessRightsInfo.numberOfAdditionalAccessRights,
						additionalAccessRightsInfo.additionalAccessRights);
			} else {

				CommunicationType comSettings = IDESFireEV1.CommunicationType.get(rv[1]);

				byte rights = rv[3];
				byte y = (byte)((rights >> 4) & 0x0F);
				byte z = (byte)(rights & 0x0F);
				rights = rv[2];
				byte x = (byte)((rights >> 4) & 0x0F);
				byte t = (byte)(rights & 0x0F);

				byte[] ms = new byte[3];

				System.arraycopy(rv, 4, ms, 0, 3);
				int maxNumberOfRecords = mUtility.bytesToInt(ms);
				byte[] rs = new byte[3];

				System.arraycopy(rv, 7, rs, 0, 3);
				int fileSize = mUtility.bytesToInt(rs);
				byte[] recdis = new byte[3];
				System.arraycopy(rv, 10, recdis, 0, 3);
				int currentRecords = mUtility.bytesToInt(recdis);
				recordFileSettings =
						new MifareDUOXFile.CyclicRecordFileSettings(
						comSettings,y, z, x,t,maxNumberOfRecords,
						fileSize,currentRecords);
			}
			// Same kind of debug line as the linear branch, with decoded labels interleaved with
			// the field values.
			ILogger logger = DESFireCommand.modulesObj.logger;
			LogLevel level = LogLevel.DEBUG;
			String tag = TAG;
			StringBuilder builder = new StringBuilder();
			// The arguments below evaluate to fixed values
			long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
			int rgb = Color.rgb(0, 0, 0);
			int maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
			Object[] v = new Object[1];
			decodeChars(154 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), "",
					-16777142 - rgb, false, 54 - (maximumFlingVelocity >> 16), v);
			builder.append(((String) v[0]).intern()).append(recordFileSettings.maxNumberOfRecords);
			decodeText(new int[] {}, "", true, v);
			builder.append(((String) v[0]).intern()).append(recordFileSettings.recordSize);
			int offsetAfter = TextUtils.getOffsetAfter("", 0);
			long elapsedRealtime = SystemClock.elapsedRealtime();
			int offsetAfter1 = TextUtils.getOffsetAfter("", 0);
			decodeChars(157 - offsetAfter, "",
					(elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 41, true, 39 - offsetAfter1, v);
			builder.append(((String) v[0]).intern()).append(recordFileSettings.currentNumberOfRecords);
			decodeText(new int[] {}, null, true, v);
			builder.append(((String) v[0]).intern()).append(recordFileSettings.changeAccess);
			decodeText(new int[] {}, "", true, v);
			builder.append(((String) v[0]).intern()).append(recordFileSettings.readAccess);
			decodeText(new int[] {}, "", true, v);
			builder.append(((String) v[0]).intern()).append(recordFileSettings.readWriteAccess);
			decodeText(new int[] {}, "", true, v);
			builder.append(((String) v[0]).intern()).append(recordFileSettings.writeAccess);
			int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
			int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
			float scrollFriction = ViewConfiguration.getScrollFriction();
			decodeChars(makeMeasureSpec + 154, "",
					40 - packedPositionGroup, false,
					23 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), v);
			logger.log(level, tag,
					builder.append(((String) v[0]).intern()).append(recordFileSettings.comSettings.name()).toString());

			return recordFileSettings;
		} else if(DESFireFile.FileType.get(rv[0]) ==DESFireFile.FileType.TransactionMac) {
			// TMAC settings have their own variable layout, read by the helper below.
			DUOXTransactionMacFileSettings fileSettings = getDuoxTransactionMacFileSettings(rv);
			return fileSettings;
		}

		// Any type byte not handled above ends in a UsageException with decoded text.
		int[] a1 = new int[] {

		};
		Object[] v = new Object[1];
		decodeText(a1, "",true, v);
		throw new UsageException(((String) v[0]).intern());
	}

	/**
	 * Reads a transaction MAC settings response. The layout is: options in rv[1], access nibbles
	 * in rv[2] and rv[3], mode and key type in rv[4], then optional key version, signature key
	 * number, a four-byte exclusion map and a four-byte TMC limit. Example: rv[4] = 0x82 gives
	 * signature mode with AES128, the key version at 5, the key number at 6 and the map at 7 to
	 * 10.
	 */
	private static DUOXTransactionMacFileSettings getDuoxTransactionMacFileSettings(byte[] rv) {
		byte[] templv;
		CommunicationType comSettings = IDESFireEV1.CommunicationType.get(rv[1]);
		byte rights = rv[3];
		byte y = (byte)((rights >> 4) & 0x0F);
		byte z = (byte)(rights & 0x0F);
		rights = rv[2];
		byte x = (byte)((rights >> 4) & 0x0F);
		byte t = (byte)(rights & 0x0F);
		DUOXTransactionMacFileSettings txnMacFileSettings = new DUOXTransactionMacFileSettings(
				comSettings,y, z, x,t);
		// 0x20 marks the TMC limit and 0x40 the TMI exclusion map. These match the bits
		// toByteArray sets for TMAC files.
		boolean tmcLimit = (rv[1] & 0x20) == 0x20;
		if(tmcLimit) {
			branchState=(branchStep+59)%128;
		}
		txnMacFileSettings.setTMCLimitEnabled(tmcLimit);
		boolean exclFileMapEnabled = (rv[1] & 0x40) == 0x40;
		txnMacFileSettings.setTMIExclFileMapEnabled(exclFileMapEnabled);
		// Bit 7 of the options selects signature mode, otherwise MAC mode
		boolean transactionMacMode = (rv[4] & 0x80) == 0;
		if(transactionMacMode) {
			branchStep=(branchState+97)%128;
		}
		txnMacFileSettings.setTransactionMacMode(transactionMacMode);
		// Exactly one of MAC mode and signature mode is set, both derived from bit 7 of rv[4].
		boolean tmcSigned = (rv[4] & 0x80) != 0;
		txnMacFileSettings.setTransactionSignatureMode(tmcSigned);
		byte keyType = rv[4];
		KeyType key;
		// Only the low two bits select the key type: 2 gives AES128, 3 gives AES256, and 0 or 1
		// give UNKNOWN.
		if ((keyType & 0x03) == 0x02) {
			key = KeyType.AES128;
			branchState=(branchStep+17)%128;
		} else if ((keyType & 0x03) == 0x03) {
			key = KeyType.AES256;
		} else {
			key = KeyType.UNKNOWN;
		}
		txnMacFileSettings.setKeyType(key);
		int keyStart = 5;
		// An unknown key type has no key version byte, so every later field starts one byte
		// earlier.
		if(key != KeyType.UNKNOWN) {
			txnMacFileSettings.setTMKeyVersion(rv[keyStart]);
			keyStart++;
		}
		if(tmcSigned) {
			branchState=(branchStep+11)%128;
			if((branchState%2)!=0) {
				txnMacFileSettings.setTransactionSignatureKeyNo(rv[keyStart]);
				keyStart += 38;
			} else {
				// In signature mode the key number takes the next byte and the read position
				// advances by one.
				txnMacFileSettings.setTransactionSignatureKeyNo(rv[keyStart]);
				keyStart++;
			}
			branchStep=(branchState+55)%128;
		}
		if(exclFileMapEnabled) {
			// The map is read before the limit; with both enabled and AES128 MAC mode, the map
			// occupies 6 to 9 and the limit 10 to 13.
			templv = Arrays.copyOfRange(rv, keyStart, (keyStart + 4));
			txnMacFileSettings.setTMIExclFileMap(templv);
			keyStart+=4;
		}
		if(tmcLimit) {
			templv = Arrays.copyOfRange(rv, keyStart, (keyStart + 4));
			txnMacFileSettings.setTmcLimit(templv);
		}
		return txnMacFileSettings;
	}

	/**
	 * Fills charTable by reading the byte data as 617 UTF-16 characters, two bytes each in
	 * ByteBuffer's default big-endian order. charKey is assigned afterwards. Checked exceptions
	 * from getBytes are rethrown unwrapped.
	 */
	static void loadCharTable() {
		try {
			char[] cs = new char[617];
			ByteBuffer.wrap(""
					.getBytes("")).asCharBuffer().get(cs, 0, 617);
			charTable = cs;
			charKey = -1380307087;
		}
		catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Assigns the table that buildLiteral walks and the accompanying seed value.
	 */
	static void initLiteralBytes() {
		literalBytes = new byte[] {};
		literalSeed = 71;
	}

	// Rebuilds a string from the literal table, starting at a position derived from index
	private static void buildLiteral(int index, byte seed, short length, Object[] out) {
		// Produces a string of length×3+60 characters. The first byte is (seed<<2)+99, and each
		// later byte is the previous value minus the table entry minus one. Reading starts at
		// offset 63−index×59, so index and length must keep every read within the table.
		byte[] table = literalBytes;
		int extra = length * 3;
		int value = (seed << 2) + 99;
		int offset = 63 - index * 59;
		byte[] rv = new byte[extra + 60];
		int last = extra + 59;
		done: {
			int delta;
			int position;
			if (table == null) {
				delta = last;
				position = 0;
			} else {
				position = 0;
				rv[position] = (byte) value;
				if (position == last) {
					break done;
				}
				position++;
				delta = table[offset];
			}
			while (true) {
				offset++;
				// Example: a running value of 107 and a table entry of 5 produce 107−5−1 = 101 for
				// the next byte. Results wrap to a byte when stored.
				value = value + -delta - 1;
				rv[position] = (byte) value;
				if (position == last) {
					break;
				}
				position++;
				delta = table[offset];
			}
		}
		// The String(byte[], int hibyte) constructor with hibyte 0 maps each byte b to the
		// character b & 0xFF, so one byte becomes exactly one character.
		out[0] = new String(rv, 0);
	}

	/**
	 * The unchecked cast to T lets any Throwable, checked ones included, propagate without a
	 * throws clause. The RuntimeException return type only lets callers write "throw rethrow(t)";
	 * the method itself never returns normally.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
