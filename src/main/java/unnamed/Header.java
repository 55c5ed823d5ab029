/*
 * Carries a name, a kind byte and a size int through Data streams. read expects the fields in the
 * order write produces them: UTF name, then kind byte, then size int. Both sides must change
 * together.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;

class Header {
    String name;

    int size;

    byte kind;

    public void write(DataOutputStream target) throws IOException {
        target.writeUTF(name);
        target.writeByte(kind);
        target.writeInt(size);
    }

    public void read(DataInputStream source) throws IOException {
        try {
            name = source.readUTF();
        }
        catch (EOFException e) {
        }
        catch (UTFDataFormatException e) {
        }
        kind = source.readByte();
        size = source.readInt();
    }

}
