package unnamed;

import java.io.IOException;

class DecodingSource implements ContentSource {
   ContentSource delegate;

   final CryptoStore owner;

   DecodingSource(CryptoStore owner, ContentSource delegate) {
      this.owner = owner;
      this.delegate = delegate;
   }

   public boolean isLocked() {
      return this.delegate.isLocked();
   }

   public byte[] readBytes() throws IOException, ContentException {
      byte[] encryptedData = this.delegate.readBytes();
      // Only the content bytes are decoded; readLength passes the delegate's length through
      // unchanged.
      return this.owner.decryptBlock(encryptedData);
   }

   public int readLength() throws IOException, ContentException {
      return this.delegate.readLength();
   }
}
