/*
 * Wraps another ContentSource so that each block it yields goes through the owning CryptoStore's
 * decryptBlock before it is returned, while hasNext is answered entirely by the delegate.
 */
package unnamed;

import java.io.IOException;

class DecodingSource implements ContentSource {
   ContentSource delegate;

   final CryptoStore owner;

   DecodingSource(CryptoStore owner, ContentSource delegate) {
      this.owner = owner;
      this.delegate = delegate;
   }

   public boolean hasNext() {
      return this.delegate.hasNext();
   }

   public byte[] nextData() throws IOException, ContentException {
      byte[] encryptedData = this.delegate.nextData();
      // Only the content bytes are decoded; nextId passes the delegate's id through
      // unchanged.
      return this.owner.decryptBlock(encryptedData);
   }

   public int nextId() throws IOException, ContentException {
      return this.delegate.nextId();
   }
}
