/*
 * Serialises key parameters to bytes and back with Data streams, in a fixed order: version byte,
 * key bits as a short, iteration count as an int, cipher byte, kdf byte, IV, then the encrypted
 * key. fromBytes sizes the IV from CryptoStore.IV and the key from keyBits, and accepts only the
 * version, cipher and kdf values given by the constants.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Cryptographic information.
 *
 */
class CipherHeader {

    static final byte VERSION = 1;

    static final byte KDF_TYPE = 1;
    static final byte CIPHER_TYPE = 1;


    byte version;

    short keyBits;
    int iterationCount;
    byte cipher;
    byte kdf;

    byte[] iv;

    byte[] encryptedKey;

    /**
     * Closing before toByteArray flushes the DataOutputStream into bos. An IOException cannot come
     * from a byte-array stream, so it is raised as an AssertionError.
     */
    byte[] toBytes() {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {

            try {
                dos.writeByte(version);
                dos.writeShort(keyBits);
                dos.writeInt(iterationCount);
                dos.writeByte(cipher);
                dos.writeByte(kdf);

                dos.write(iv);
                dos.write(encryptedKey);
            }
            finally {
                dos.close();
                bos.close();
            }

        }
        catch (IOException ex) {
            throw new AssertionError(ex);
        }

        return bos.toByteArray();
    }

    void fromBytes(byte[] bytes) throws ContentException {

        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes, 0, bytes.length);
            DataInputStream dis = new DataInputStream(bis);

            try {
                version = dis.readByte();

                keyBits = dis.readShort();
                iterationCount = dis.readInt();

                cipher = dis.readByte();
                kdf = dis.readByte();

                iv = new byte[CryptoStore.IV.length];
                dis.readFully(iv);

                // The cipher is checked before the key is read, so an unknown cipher is reported
                // before a length based on keyBits is used.
                if (cipher != CIPHER_TYPE) {
                    throw new ContentException("unknown cipher");
                }

                // With keyBits 256, this reads 32 + 16 = 48 bytes.
                encryptedKey = new byte[keyBits / 8 + 128 / 8];
                dis.readFully(encryptedKey);
            }
            finally {
                dis.close();
                bis.close();
            }
        }
        catch (IOException ex) {
            // Input that is too short ends in EOFException and is reported here.
            throw new ContentException("cipher params", ex);
        }

        // check consistency
        if (cipher != CIPHER_TYPE || kdf != KDF_TYPE || version != VERSION) {
            throw new ContentException("cipher params");
        }
    }

}
