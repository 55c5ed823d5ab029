/*
 * Encrypts each block with AES in CBC mode before passing it to an indexed block store, and
 * decrypts blocks as they are read back. The store header holds a random data key, encrypted under
 * a key derived from the password with PBKDF2, along with the salt, iteration count and key
 * length. A caller first calls create or open, which set the header, and then unlock or
 * unlockWithKey, which decrypts the data key and makes it active. The encryptor and decryptor are
 * shared and rekeyed by every key switch, so each block operation uses whichever key was set last.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherKeyGenerator;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.engines.AESFastEngine;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

public class CryptoStore implements BlockStore {

   /**
    * Header fields, read by open or filled in by create; deriveKey and loadKeys depend on them.
    */
   CipherHeader params = new CipherHeader();

   static final byte[] IV = { 0x00, 0x00, 0x00, 0x00,
         0x00, 0x00, 0x00, 0x00 };

   /**
    * Holds up to 15 filler bytes that encryptBlock appends; paddingSize never exceeds 15, so it
    * always fits.
    */
   byte[] padding = new byte[15];

   static final int BLOCK_SIZE = 16;

   IndexedBlockStore store = new IndexedBlockStore();

   /**
    * dataKey encrypts the stored blocks; passwordKey only encrypts dataKey inside the header.
    */
   KeyParameter dataKey, passwordKey;

   KeyParameter activeKey;

   /**
    * Set only when create or open succeeds, and checked so that neither can run twice.
    */
   boolean open;

   BufferedBlockCipher decryptor, encryptor;

   public CryptoStore() {
      decryptor = new BufferedBlockCipher(new CBCBlockCipher(
            new AESFastEngine()));
      encryptor = new BufferedBlockCipher(new CBCBlockCipher(
            new AESFastEngine()));
   }

   /**
    * Rekeys both ciphers together; any init failure comes out as ContentException.
    */
   private void useKey(KeyParameter key) throws ContentException {
      try {
         this.activeKey = key;
         decryptor.init(false, activeKey);
         encryptor.init(true, activeKey);
      } catch (Exception ex) {
         throw new ContentException();
      }
   }

   public void write(int block, byte[] buffer, int offset, int length)
         throws IOException, ContentException, DataException,
         StoreFullException {
      byte[] encrypted = encryptBlock(buffer, offset, length);
      store.write(block, encrypted, 0, encrypted.length);
   }

   public int insert(byte[] buffer, int offset, int length)
         throws IOException, ContentException, StoreFullException {
      byte[] encrypted = encryptBlock(buffer, offset, length);
      return store.insert(encrypted, 0, encrypted.length);
   }

   public byte[] readBlock(int block) throws IOException, ContentException,
         DataException {
      byte[] encrypted = store.readBlock(block);
      return decryptBlock(encrypted);
   }

   public int countInUse() throws IOException, ContentException {
      return store.countInUse();
   }

   public ContentSource records() throws IOException, ContentException {
      return new DecodingSource(this, store.records());
   }

   private byte[] encryptBlock(byte[] buffer, int offset, int length) {
      // one extra byte for the padding-size header
      int trueBlockSize = length + 1;
      // add padding so that entire block is a multiple of
      // the block size
      int paddingSize = BLOCK_SIZE - (trueBlockSize % BLOCK_SIZE);
      // For example, 20 bytes give 21 with the header, 21 % 16 = 5, so the padding is 11 and the
      // total is 32. 15 bytes give exactly 16, and the computed padding of 16 is cut to 0 so that
      // no extra block is added.
      if (paddingSize == BLOCK_SIZE)
         paddingSize = 0;

      byte[] encrypted = new byte[encryptor
            .getOutputSize(trueBlockSize + paddingSize)];
      int index = 0;
      // The block layout is the padding-size byte, then the data, then filler; decryptBlock undoes
      // this layout.
      index += encryptor.processByte((byte) paddingSize, encrypted,
            index);
      index += encryptor.processBytes(buffer, offset, length,
            encrypted, index);
      index += encryptor.processBytes(padding, 0, paddingSize,
            encrypted, index);

      try {
         // The input is already a multiple of 16, so doFinal adds nothing. It also resets the
         // cipher, so the next block starts afresh.
         encryptor.doFinal(encrypted, index);
      } catch (InvalidCipherTextException ex) {
         // not possible
         throw new AssertionError("invalid padding");
      }

      return encrypted;
   }

   byte[] decryptBlock(byte[] buffer) throws ContentException {
      try {
         byte[] block = new byte[decryptor
               .getOutputSize(buffer.length)];
         int index = decryptor.processBytes(buffer, 0, buffer.length,
               block, 0);

         try {
            decryptor.doFinal(block, index);
         } catch (InvalidCipherTextException ex) {
            // not possible
            throw new AssertionError("invalid padding");
         }

         // A header byte outside 0..15, such as one from a block decrypted with the wrong key, is
         // rejected. For example, a 32-byte block with header 11 yields 32 - 1 - 11 = 20 data
         // bytes.
         int paddingSize = block[0];
         if (paddingSize < 0 || paddingSize >= BLOCK_SIZE) {
            throw new ContentException();
         }

         byte[] decrypted = new byte[block.length - 1 - paddingSize];
         System.arraycopy(block, 1, decrypted, 0,
               block.length - 1 - paddingSize);

         return decrypted;
      } catch (Exception ex) {
         throw new ContentException(ex);
      }
   }

   public void unlock(String password) throws ContentException {
      // Needs the header from open or create, because the derivation uses its salt, iteration
      // count and key length.
      passwordKey = deriveKey(password);
      loadKeys();
   }

   private void loadKeys() throws ContentException {
      // The order matters: the password key must be active to decrypt the stored data key, and the
      // data key must end up active for block reads and writes.
      useKey(passwordKey);
      dataKey = toKeyParameter(decryptBlock(params.encryptedKey));
      useKey(dataKey);
   }

   public void unlockWithKey(byte[] keyBytes) throws ContentException {
      passwordKey = new KeyParameter(keyBytes);
      loadKeys();
   }

   public boolean matchesPassword(String password) {
      // Needs a prior unlock, since the result is compared with passwordKey; the candidate key is
      // derived with the current header's salt and count.
      KeyParameter testKey = deriveKey(password);
      return Arrays.equals(testKey.getKey(), passwordKey.getKey());
   }

   public boolean matchesKey(byte[] keyBytes) {
      return Arrays.equals(passwordKey.getKey(), keyBytes);
   }

   public byte[] copyPasswordKey() {
      return passwordKey.getKey().clone();
   }

   public boolean changePassword(String oldPassword,
         String newPassword) throws IOException, ContentException {

      // Returns false, with nothing changed, when the old password does not match.
      if (!matchesPassword(oldPassword))
         return false;

      byte[] dataKeyBytes = dataKey.getKey();
      passwordKey = deriveKey(newPassword);
      // Only the header's encrypted key changes; the blocks stay under the same data key, so none
      // of them needs re-encrypting.
      useKey(passwordKey);
      params.encryptedKey = encryptBlock(dataKeyBytes, 0,
            dataKeyBytes.length);
      byte[] rawParams = params.toBytes();
      store.writeData(rawParams);
      store.flush();
      // Switches back to the data key, which block reads and writes need.
      useKey(dataKey);

      return true;
   }

   private KeyParameter deriveKey(String password) {
      char[] chars = password.toCharArray();
      // PKCS5S2 is PBKDF2; params.keyBits sets the length of the derived key in bits.
      PBEParametersGenerator gen = new PKCS5S2ParametersGenerator();
      gen.init(PBEParametersGenerator.PKCS5PasswordToBytes(chars),
            params.iv, params.iterationCount);

      KeyParameter key = (KeyParameter) gen
            .generateDerivedParameters(params.keyBits);
      return key;
   }

   public void delete(int block) throws IOException, ContentException,
         DataException {
      store.delete(block);
   }

   public void close() {
      store.close();
      // The key bytes are overwritten before the references are dropped.
      if (passwordKey != null) {
         Arrays.fill(passwordKey.getKey(), (byte) 0);
         passwordKey = null;
      }
      if (dataKey != null) {
         Arrays.fill(dataKey.getKey(), (byte) 0);
         dataKey = null;
      }
      open = false;
   }

   public void flush() throws IOException {
      store.flush();
   }

   public void create(File file, int blockSize, int iterations,
         short keyBits, String password) throws IOException {
      if (open) {
         throw new IllegalStateException();
      }

      try {
         params.version = 1;
         params.iterationCount = iterations;
         params.keyBits = keyBits;
         params.kdf = 1;
         params.cipher = 1;
         // The salt takes its length, 8 bytes, from IV.
         byte[] salt = new byte[IV.length];
         new SecureRandom().nextBytes(salt);
         params.iv = salt;

         // The data key is random and does not depend on the password, which only wraps it.
         byte[] dataKeyBytes = randomKey(keyBits);
         // create key derived from password
         KeyParameter key = deriveKey(password);

         try {
            useKey(key);
         } catch (ContentException hc) {
            throw new Error();
         }

         // encrypt base random key with derived key
         params.encryptedKey = encryptBlock(dataKeyBytes, 0,
               dataKeyBytes.length);

         // write params
         byte[] rawParams = params.toBytes();
         store.create(file, blockSize, rawParams);
         open = true;
      } finally {
         // On any failure before open is set, close releases the store and clears the keys.
         if (!open) {
            close();
         }
      }
   }

   public void open(File file) throws IOException, ContentException {
      if (open) {
         throw new IllegalStateException();
      }

      try {
         store.open(file);
         byte bdata[] = store.readAll();
         // Only the header is parsed here; blocks cannot be read until unlock or unlockWithKey is
         // called.
         params.fromBytes(bdata);
         open = true;
      } finally {
         if (!open) {
            close();
         }
      }
   }

   public String readName() throws IOException, ContentException {
      return store.readName();
   }

   public String readTitle() throws IOException, ContentException {
      return store.readTitle();
   }

   public int readCount() throws IOException, ContentException {
      return store.readCount();
   }

   public int reserve() throws IOException, ContentException,
         StoreFullException {
      return store.reserve();
   }

   private byte[] randomKey(int keyBits) {

      // not used
      byte[] saltData = new byte[256];

      SecureRandom rnd = new SecureRandom();
      KeyGenerationParameters g = new KeyGenerationParameters(rnd,
            keyBits);
      CipherKeyGenerator ckg = new CipherKeyGenerator();
      ckg.init(g);

      return ckg.generateKey();
   }

   private KeyParameter toKeyParameter(byte[] keyData) {
      String algorithm = "AES";
      SecretKeySpec secret = new SecretKeySpec(keyData, algorithm);
      KeyParameter key = new KeyParameter(secret.getEncoded());

      return key;
   }

}
