/*
 * Encrypts a file to a PGP public key and decrypts it back with a secret key, using BouncyCastle.
 * Encryption reads the whole input into memory, wraps it in a literal-data packet inside ZIP
 * compression, then encrypts that buffer with CAST5 and an integrity packet to the first
 * encryption-capable key read from a key file under the context's base directory. Decryption
 * parses the encrypted-data list, takes the first recipient whose key ID is in the secret key
 * ring, unwraps optional compression and the literal packet, checks integrity when present, and
 * writes the buffered plaintext. Every text value passes through decode, which reads the string
 * table the static initializer builds, so that initializer must finish before any other member
 * runs. The public methods log failures through AppLogger instead of throwing them.
 */
package com.lorlator.util;

import com.lorlator.core.ContextManager;
import com.lorlator.util.logging.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Iterator;

import org.bouncycastle.bcpg.CompressionAlgorithmTags;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPCompressedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.PGPOnePassSignatureList;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyEncryptedData;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRingCollection;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.jcajce.JcaPGPObjectFactory;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.bc.BcPBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcePGPDataEncryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyDataDecryptorFactoryBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyKeyEncryptionMethodGenerator;
import org.bouncycastle.util.io.Streams;

/**
 * PGP Encrypt/Decrypt (BouncyCastle)
 */
public class PgpCrypto {
	
	/**
	 * Holds a decode result that is resolved once at class load; the methods below call decode
	 * directly with the same arguments.
	 */
	private static final String secretKeyFileName;
	private static final String publicKeyFileName;
	private static final String keyFolderName;
	/**
	 * Raw table entries in unpack order, 18 slots, indexed by decode.
	 */
	private static final String[] encodedStrings;
	/**
	 * Per-index cache for decode; an entry stays null until its first lookup.
	 */
	private static final String[] decodedStrings;

	static {
		// Unpacks the two packed string tables into encodedStrings
		String[] strings = new String[18];
		// Counts unpacked chunks across both passes, so the second pass continues filling the
		// table where the first one stopped.
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		// The first chunk length is the char '&', that is 38; every later length is read from the
		// char that follows the previous chunk.
		int chunkLength = '&';
		// Starts at -1 because the loop increments before reading; after a chunk the increment
		// also skips the length char, so a chunk at 0..37 is followed by a length at 38 and the
		// next chunk at 39.
		int offset = -1;
		int key = 137;
		boolean lastPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask repeats every seven positions, so position 7 reuses the mask of
				// position 0; each char is XORed with key ^ mask.
				switch (index % 7) {
					case 0: mask = 171; break;
					case 1: mask = 208; break;
					case 2: mask = 25; break;
					case 3: mask = 178; break;
					case 4: mask = 95; break;
					case 5: mask = 115; break;
					default: mask = 211; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interned so equal entries share one instance.
			strings[count++] = new String(chars).intern();
			// More packed data remains in this pass, so read the next chunk length and loop.
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			// Both passes are done; the second one sets lastPart before looping.
			if (lastPart) {
				break;
			}
			// Second pass: new packed data, first chunk length 23 and key 216, then the same
			// unpacking loop.
			packed = "";
			packedLength = ""
					.length();
			chunkLength = '\u0017';
			offset = -1;
			key = 216;
			lastPart = true;
		}
		encodedStrings = strings;
		decodedStrings = new String[18];
		// Runs after both arrays are assigned, because decode reads encodedStrings and writes
		// decodedStrings.
		keyFolderName = decode(-26663, 32267);
		publicKeyFileName = decode(-26677, -8187);
		secretKeyFileName = decode(-26667, -1803);
	}

	/**
	 * Only static members exist, so no instance is ever needed.
	 */
	private PgpCrypto() {
	}

	/**
	 * Open the secret key stream
	 * @param cm
	 * @throws PGPException
	 */
	private static InputStream openSecretKeyStream(ContextManager cm) throws PGPException {
		// The returned stream is owned by the caller, which is responsible for closing it.
		InputStream agrInfo = null;
		try {
			agrInfo =  new FileInputStream(
					new File(cm.getBaseDirectory(), decode(-26667, -1803)));
		} catch (FileNotFoundException e) {
			// Turns a missing key file into the PGPException that callers already handle, keeping
			// the cause.
			throw new PGPException(decode(-26659, -260), e);
		}
		
		return agrInfo;
	}

	/**
	 * Open the public key stream
	 * @param cm
	 * @throws PGPException
	 */
	private static InputStream openPublicKeyStream(ContextManager cm) throws PGPException {
		InputStream agrInfo = null;
		try {
			agrInfo = new FileInputStream(
					new File(cm.getBaseDirectory(), decode(-26677, -8187)));
		} catch (FileNotFoundException e) {
			throw new PGPException(decode(-26665, 13978), e);
		}
		
		return agrInfo;
	}

	/**
	 * Check if public key file exists
	 */
	public static boolean publicKeyFileExists() {
						// Uses the ContextManager singleton instead of a passed one, and tests
						// only existence, not whether the file holds a usable key.
						return new File(ContextManager.getInstance().getBaseDirectory(), decode(-26677, -8187)).exists();

	}

	/**
	 * Check if secret key exists
	 */
	public static boolean secretKeyFileExists() {
						return new File(ContextManager.getInstance().getBaseDirectory(), decode(-26667, -1803)).exists();

	}

	/**
	 * Encrypt a file
	 * 
	 * @param input source file
	 * @param output encrypted file
	 * @param cm contextManager
	 */
	public static void encryptFile(File input, File output, ContextManager cm) {
		// The output stream is opened first, so the output file is created or truncated even when
		// the key file or input cannot be read.
		try (FileOutputStream fos = new FileOutputStream(output)) {
			InputStream pubKeyInput = openPublicKeyStream(cm);
			// Reads the whole input into memory, because the encrypted packet is written with a
			// fixed length.
			byte[] plainBytes = Files.readAllBytes(input.toPath());
			
			// The output file's own name becomes the inner file name stored in the literal packet.
			writeEncryptedData(plainBytes, fos, output.getName(), pubKeyInput);
			
		} catch (Exception ex) {
			// Failures are logged and swallowed; callers cannot tell from the return whether
			// encryption succeeded.
			AppLogger.getInstance().logError(decode(-26671, 16157), ex);
		}

	}

	/**
	 * Same behaviour as encryptFile, under a second name.
	 */
	public static void encrypt(File input, File output, ContextManager cm) {
		encryptFile(input, output, cm);
	}

	/**
	 * Decrypt a file 
	 * 
	 * @param encryptedFile encrypted file 
	 * @param decryptedFile decrypted file
	 * @param cm
	 */
	public static void decryptFile(File encryptedFile, File decryptedFile, ContextManager cm) {
		try (InputStream encIn = Files.newInputStream(encryptedFile.toPath())) {
			// Nested resources close in reverse order: the clear output before the encrypted
			// input.
			try (OutputStream clearOut = Files.newOutputStream(decryptedFile.toPath())) {				
				// An empty passphrase is passed, so findPrivateKey can only unlock a secret key
				// that opens with it.
				decryptStream(encIn, openSecretKeyStream(cm), clearOut, "");
			}
			
		} catch (Exception ex) {
			// Catches what decryptStream lets through, such as IOException and the runtime
			// exceptions from missing keys or unexpected packet types.
			AppLogger.getInstance().logError(decode(-26664, 19919), ex);
		}

	}

	/**
	 * Write encrypted data
	 * 
	 * @param plainBytes
	 * @param out
	 * @param innerName
	 * @param pubKeyInput
	 * @throws IOException
	 * @throws PGPException
	 */
	private static void writeEncryptedData(byte[] plainBytes, OutputStream out, String innerName, InputStream pubKeyInput)
			throws IOException, PGPException {
		// Compression and literal wrapping happen before encryption, and the buffered result lets
		// the exact length be given to the encryptor below.
		byte[] compressedObj = compressAndWrapLiteral(plainBytes, innerName);
		
		PGPPublicKey pubKey = readPublicKey(pubKeyInput);
		// CAST5 session encryption with an integrity packet, so decryptStream can verify it, and a
		// fresh SecureRandom for the session key.
		PGPEncryptedDataGenerator encGen = new PGPEncryptedDataGenerator(
				new JcePGPDataEncryptorBuilder(PGPEncryptedData.CAST5).setWithIntegrityPacket(true).setSecureRandom(new SecureRandom()).setProvider(decode(-26666, 24512)));
		// The session key is encrypted to the single key chosen by readPublicKey.
		encGen.addMethod(new JcePublicKeyKeyEncryptionMethodGenerator(pubKey).setProvider(decode(-26666, 24512)));
		
		// Closing cOut finishes the encrypted packet; the underlying out stays open and is closed
		// by encryptFile.
		try (OutputStream cOut = encGen.open(out, compressedObj.length)) {
			cOut.write(compressedObj);
		} catch (Exception ex) {
			// Write errors are logged here and not passed on, so encryptFile also returns
			// normally.
			AppLogger.getInstance().logError(decode(-26658, -7532), ex);
		}  

		
	}

	/**
	 * Decrypt plaintext
	 *  
	 * @param encIn
	 * @param secretKeyInput
	 * @param clearOut
	 * @param passphrase
	 * @throws IOException
	 */
	private static void decryptStream(InputStream encIn, InputStream secretKeyInput, OutputStream clearOut, String passphrase) throws IOException {
		// Detects ASCII armor and strips it, or passes binary input through.
		InputStream decoded = PGPUtil.getDecoderStream(encIn);

		try (InputStream encIn2 = decoded) {
			
			JcaPGPObjectFactory pgpF = new JcaPGPObjectFactory(encIn2);
			
			PGPEncryptedDataList encList;
			{
				// The first object can be a marker packet rather than the list; then the list must
				// be the next object, and any other type fails the cast with ClassCastException.
				Object o = pgpF.nextObject();
				if (o instanceof PGPEncryptedDataList) {
					encList = (PGPEncryptedDataList) o;
				} else {
					encList = (PGPEncryptedDataList) pgpF.nextObject();
				}
			}
			
			Iterator<?> it = encList.getEncryptedDataObjects();
			PGPPrivateKey sKey = null;
			PGPPublicKeyEncryptedData pbe = null;
			// The whole secret key ring is parsed once, before the recipient loop.
			PGPSecretKeyRingCollection pgpSec = new PGPSecretKeyRingCollection(PGPUtil.getDecoderStream(secretKeyInput), new JcaKeyFingerprintCalculator());
		 
			// Stops at the first recipient with a matching secret key, leaving pbe pointing at
			// that recipient for the decryption below.
			while (sKey == null && it.hasNext()) {
				// Assumes every entry is public-key encrypted; a passphrase-encrypted entry fails
				// this cast.
				pbe = (PGPPublicKeyEncryptedData) it.next();
				sKey = findPrivateKey(pgpSec, pbe.getKeyID(), passphrase.toCharArray());
			}
			
			// Also the case for an empty list; the IllegalArgumentException is not caught below
			// and reaches decryptFile.
			if (sKey == null) {
				throw new IllegalArgumentException(decode(-26662, -14406));
			}

			// Builds a decryptor from the found private key and opens the session-decrypted packet
			// stream.
			InputStream clear = pbe.getDataStream(new JcePublicKeyDataDecryptorFactoryBuilder().setProvider(decode(-26666, 24512)).build(sKey));
			JcaPGPObjectFactory plainFact = new JcaPGPObjectFactory(clear);
			Object message = plainFact.nextObject();
			// Compression is optional; exactly one compression layer is unwrapped before the
			// literal packet is expected.
			if (message instanceof PGPCompressedData) {
				PGPCompressedData cData = (PGPCompressedData) message;
				plainFact = new JcaPGPObjectFactory(cData.getDataStream());
				message = plainFact.nextObject();
			}
			if (message instanceof PGPLiteralData) {
				PGPLiteralData ld = (PGPLiteralData) message;
				InputStream unc = ld.getInputStream();
				ByteArrayOutputStream plainBuffer = new ByteArrayOutputStream();
				// The plaintext is buffered in full because verify needs the stream read to the
				// end, and nothing reaches clearOut until the check passes.
				Streams.pipeAll(unc, plainBuffer);
				// Data without an integrity packet is still accepted; only an info message records
				// the difference.
				if (pbe.isIntegrityProtected()) {
					if (!pbe.verify())
						throw new PGPException(decode(-26678, 8256));
					else AppLogger.getInstance().info(decode(-26668, 3705));
				} else AppLogger.getInstance().info(decode(-26660,-13835));
				// Written only after the integrity check passed or was not applicable.
				plainBuffer.writeTo(clearOut);
			} else if (message instanceof PGPOnePassSignatureList) {
				// Signed messages are rejected instead of being processed.
				throw new PGPException(decode(-26669, 2510));
			} else {
				throw new PGPException(decode(-26670, 9706));
			}
		} catch (PGPException e) { AppLogger.getInstance().logError(e.getMessage(), e); }

	}

	/**
	 * Compress and wrap literal data
	 * 
	 * @param data
	 * @param innerFileName
	 */
	private static byte[] compressAndWrapLiteral(byte[] data, String innerFileName) {
		// Collects the compressed literal packet in memory for writeEncryptedData.
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();

		PGPCompressedDataGenerator compGen = new PGPCompressedDataGenerator(CompressionAlgorithmTags.ZIP);
		PGPLiteralDataGenerator litGen = new PGPLiteralDataGenerator();
		
		// The literal stream is nested inside the compressed stream: closing pOut ends the literal
		// packet, then closing out ends the compressed packet.
		try (OutputStream out = compGen.open(bOut)) {
			// Binary mode, declared length equal to the data length, and the current time as the
			// stored modification time.
			try (OutputStream pOut = litGen.open(out, PGPLiteralData.BINARY, innerFileName, data.length, new Date())) {
				pOut.write(data);
			}
		} catch (IOException e) {
			// On failure the error is logged and whatever was buffered, possibly nothing, is still
			// returned.
			AppLogger.getInstance().logError(e.getMessage(), e);
		}

		
		return bOut.toByteArray();
	}

	/**
	 * Read public key from Input Stream
	 * 
	 * @param in
	 * @throws IOException
	 * @throws PGPException
	 */
	private static PGPPublicKey readPublicKey(InputStream in) throws IOException, PGPException {
		// Accepts armored or binary key data, since getDecoderStream handles both.
		PGPPublicKeyRingCollection pgpPub = new PGPPublicKeyRingCollection(PGPUtil.getDecoderStream(in),
				new JcaKeyFingerprintCalculator());

		Iterator<PGPPublicKeyRing> rIt = pgpPub.getKeyRings();
		// Walks rings and their keys in collection order and returns the first key that can
		// encrypt, so a signing-only master key is skipped in favour of an encryption subkey.
		while (rIt.hasNext()) {
			PGPPublicKeyRing kRing = rIt.next();
			Iterator<PGPPublicKey> kIt = kRing.getPublicKeys();
			while (kIt.hasNext()) {
				PGPPublicKey k = kIt.next();
				if (k.isEncryptionKey()) {
					return k;
				}
			}
		}
		// No ring held an encryption-capable key.
		throw new IllegalArgumentException(decode(-26661, -6038));
	}

	/**
	 * Find private key in the key ring
	 * @param pgpSec
	 * @param keyID
	 * @param pass
	 * @throws PGPException
	 */
	private static PGPPrivateKey findPrivateKey(PGPSecretKeyRingCollection pgpSec, long keyID, char[] pass)
			throws PGPException {
		// Searches every ring for the key ID; null tells decryptStream to try the next recipient.
		PGPSecretKey pgpSecKey = pgpSec.getSecretKey(keyID);
		if (pgpSecKey == null)
			return null;
		// The passphrase unlocks the secret key; a wrong one makes extractPrivateKey throw
		// PGPException, which ends the recipient search instead of moving on.
		PBESecretKeyDecryptor f = new BcPBESecretKeyDecryptorBuilder(new BcPGPDigestCalculatorProvider())
				.build(pass);
		return pgpSecKey.extractPrivateKey(f);
	}

	/**
	 * Decodes an entry of the string table on first use and caches it.
	 */
	private static String decode(int id, int seed) {
		// Maps id to a table slot through the low 16 bits; for example id -26663 is 0xFFFF97D9,
		// and XOR with 0xffff97db gives index 2.
		int index = (id ^ 0xffff97db) & 0xffff;
		// Cached after the first call, so the seed only matters the first time an index is
		// decoded; later seeds are ignored.
		if (decodedStrings[index] == null) {
			char[] chars = encodedStrings[index].toCharArray();
			int shift;
			// The low byte of the entry's first char selects a shift from a 256-entry table; the
			// default covers value 255.
			switch (chars[0] & 0xff) {
				case 0: shift = 60; break;
				case 1: shift = 86; break;
				case 2: shift = 89; break;
				case 3: shift = 30; break;
				case 4: shift = 123; break;
				case 5: shift = 244; break;
				case 6: shift = 94; break;
				case 7: shift = 103; break;
				case 8: shift = 22; break;
				case 9: shift = 203; break;
				case 10: shift = 193; break;
				case 11: shift = 95; break;
				case 12: shift = 225; break;
				case 13: shift = 58; break;
				case 14: shift = 92; break;
				case 15: shift = 222; break;
				case 16: shift = 138; break;
				case 17: shift = 21; break;
				case 18: shift = 188; break;
				case 19: shift = 13; break;
				case 20: shift = 255; break;
				case 21: shift = 114; break;
				case 22: shift = 182; break;
				case 23: shift = 224; break;
				case 24: shift = 249; break;
				case 25: shift = 74; break;
				case 26: shift = 149; break;
				case 27: shift = 195; break;
				case 28: shift = 34; break;
				case 29: shift = 41; break;
				case 30: shift = 202; break;
				case 31: shift = 208; break;
				case 32: shift = 242; break;
				case 33: shift = 64; break;
				case 34: shift = 187; break;
				case 35: shift = 212; break;
				case 36: shift = 19; break;
				case 37: shift = 79; break;
				case 38: shift = 200; break;
				case 39: shift = 214; break;
				case 40: shift = 152; break;
				case 41: shift = 191; break;
				case 42: shift = 109; break;
				case 43: shift = 45; break;
				case 44: shift = 122; break;
				case 45: shift = 215; break;
				case 46: shift = 131; break;
				case 47: shift = 250; break;
				case 48: shift = 43; break;
				case 49: shift = 239; break;
				case 50: shift = 70; break;
				case 51: shift = 40; break;
				case 52: shift = 54; break;
				case 53: shift = 189; break;
				case 54: shift = 80; break;
				case 55: shift = 12; break;
				case 56: shift = 33; break;
				case 57: shift = 96; break;
				case 58: shift = 76; break;
				case 59: shift = 82; break;
				case 60: shift = 135; break;
				case 61: shift = 163; break;
				case 62: shift = 110; break;
				case 63: shift = 39; break;
				case 64: shift = 176; break;
				case 65: shift = 81; break;
				case 66: shift = 158; break;
				case 67: shift = 241; break;
				case 68: shift = 254; break;
				case 69: shift = 83; break;
				case 70: shift = 146; break;
				case 71: shift = 63; break;
				case 72: shift = 251; break;
				case 73: shift = 199; break;
				case 74: shift = 112; break;
				case 75: shift = 48; break;
				case 76: shift = 184; break;
				case 77: shift = 227; break;
				case 78: shift = 118; break;
				case 79: shift = 156; break;
				case 80: shift = 130; break;
				case 81: shift = 9; break;
				case 82: shift = 6; break;
				case 83: shift = 75; break;
				case 84: shift = 140; break;
				case 85: shift = 111; break;
				case 86: shift = 71; break;
				case 87: shift = 170; break;
				case 88: shift = 237; break;
				case 89: shift = 119; break;
				case 90: shift = 220; break;
				case 91: shift = 50; break;
				case 92: shift = 128; break;
				case 93: shift = 37; break;
				case 94: shift = 141; break;
				case 95: shift = 173; break;
				case 96: shift = 204; break;
				case 97: shift = 57; break;
				case 98: shift = 143; break;
				case 99: shift = 27; break;
				case 100: shift = 211; break;
				case 101: shift = 234; break;
				case 102: shift = 84; break;
				case 103: shift = 174; break;
				case 104: shift = 116; break;
				case 105: shift = 167; break;
				case 106: shift = 117; break;
				case 107: shift = 213; break;
				case 108: shift = 240; break;
				case 109: shift = 132; break;
				case 110: shift = 178; break;
				case 111: shift = 100; break;
				case 112: shift = 78; break;
				case 113: shift = 46; break;
				case 114: shift = 65; break;
				case 115: shift = 102; break;
				case 116: shift = 205; break;
				case 117: shift = 90; break;
				case 118: shift = 68; break;
				case 119: shift = 229; break;
				case 120: shift = 164; break;
				case 121: shift = 252; break;
				case 122: shift = 207; break;
				case 123: shift = 105; break;
				case 124: shift = 175; break;
				case 125: shift = 66; break;
				case 126: shift = 15; break;
				case 127: shift = 5; break;
				case 128: shift = 99; break;
				case 129: shift = 134; break;
				case 130: shift = 154; break;
				case 131: shift = 104; break;
				case 132: shift = 2; break;
				case 133: shift = 97; break;
				case 134: shift = 243; break;
				case 135: shift = 59; break;
				case 136: shift = 73; break;
				case 137: shift = 101; break;
				case 138: shift = 177; break;
				case 139: shift = 142; break;
				case 140: shift = 107; break;
				case 141: shift = 245; break;
				case 142: shift = 232; break;
				case 143: shift = 47; break;
				case 144: shift = 139; break;
				case 145: shift = 137; break;
				case 146: shift = 194; break;
				case 147: shift = 113; break;
				case 148: shift = 198; break;
				case 149: shift = 1; break;
				case 150: shift = 161; break;
				case 151: shift = 201; break;
				case 152: shift = 136; break;
				case 153: shift = 129; break;
				case 154: shift = 120; break;
				case 155: shift = 217; break;
				case 156: shift = 55; break;
				case 157: shift = 166; break;
				case 158: shift = 165; break;
				case 159: shift = 124; break;
				case 160: shift = 185; break;
				case 161: shift = 11; break;
				case 162: shift = 108; break;
				case 163: shift = 231; break;
				case 164: shift = 151; break;
				case 165: shift = 44; break;
				case 166: shift = 168; break;
				case 167: shift = 23; break;
				case 168: shift = 228; break;
				case 169: shift = 77; break;
				case 170: shift = 36; break;
				case 171: shift = 85; break;
				case 172: shift = 155; break;
				case 173: shift = 233; break;
				case 174: shift = 238; break;
				case 175: shift = 206; break;
				case 176: shift = 181; break;
				case 177: shift = 223; break;
				case 178: shift = 121; break;
				case 179: shift = 72; break;
				case 180: shift = 218; break;
				case 181: shift = 221; break;
				case 182: shift = 28; break;
				case 183: shift = 42; break;
				case 184: shift = 69; break;
				case 185: shift = 192; break;
				case 186: shift = 162; break;
				case 187: shift = 172; break;
				case 188: shift = 186; break;
				case 189: shift = 148; break;
				case 190: shift = 247; break;
				case 191: shift = 160; break;
				case 192: shift = 150; break;
				case 193: shift = 49; break;
				case 194: shift = 38; break;
				case 195: shift = 17; break;
				case 196: shift = 209; break;
				case 197: shift = 171; break;
				case 198: shift = 25; break;
				case 199: shift = 236; break;
				case 200: shift = 226; break;
				case 201: shift = 14; break;
				case 202: shift = 26; break;
				case 203: shift = 190; break;
				case 204: shift = 87; break;
				case 205: shift = 159; break;
				case 206: shift = 133; break;
				case 207: shift = 18; break;
				case 208: shift = 210; break;
				case 209: shift = 8; break;
				case 210: shift = 235; break;
				case 211: shift = 3; break;
				case 212: shift = 53; break;
				case 213: shift = 62; break;
				case 214: shift = 91; break;
				case 215: shift = 31; break;
				case 216: shift = 56; break;
				case 217: shift = 67; break;
				case 218: shift = 157; break;
				case 219: shift = 147; break;
				case 220: shift = 115; break;
				case 221: shift = 153; break;
				case 222: shift = 216; break;
				case 223: shift = 253; break;
				case 224: shift = 35; break;
				case 225: shift = 7; break;
				case 226: shift = 52; break;
				case 227: shift = 20; break;
				case 228: shift = 106; break;
				case 229: shift = 196; break;
				case 230: shift = 0; break;
				case 231: shift = 51; break;
				case 232: shift = 145; break;
				case 233: shift = 180; break;
				case 234: shift = 24; break;
				case 235: shift = 183; break;
				case 236: shift = 93; break;
				case 237: shift = 16; break;
				case 238: shift = 88; break;
				case 239: shift = 144; break;
				case 240: shift = 10; break;
				case 241: shift = 197; break;
				case 242: shift = 61; break;
				case 243: shift = 246; break;
				case 244: shift = 127; break;
				case 245: shift = 29; break;
				case 246: shift = 98; break;
				case 247: shift = 169; break;
				case 248: shift = 248; break;
				case 249: shift = 219; break;
				case 250: shift = 125; break;
				case 251: shift = 126; break;
				case 252: shift = 32; break;
				case 253: shift = 230; break;
				case 254: shift = 179; break;
				default: shift = 4; break;
			}
			// Low seed byte minus shift, wrapped into 0..255; for seed -1803 (0xFFFFF8F5) the low
			// byte is 245, so a shift of 4 would give 241.
			int evenKey = (seed & 0xff) - shift;
			if (evenKey < 0) {
				evenKey += 256;
			}
			// High byte of the low 16 seed bits minus shift; for seed -1803 that byte is 248,
			// giving 244 with the same shift.
			int oddKey = ((seed & 0xffff) >>> 8) - shift;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// Even and odd positions use separate keys, so each decoded char depends on all
			// earlier chars of the same parity.
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					// Rotates the 8-bit key right by three and mixes in the decoded char, which
					// makes the chain depend on the output rather than the input.
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			// Stored interned, so repeated lookups of the same index return the same instance.
			decodedStrings[index] = new String(chars).intern();
		}
		return decodedStrings[index];
	}
}
