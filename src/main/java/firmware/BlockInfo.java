/*
 * Holds the flash block size parsed from the device, default zero.
 */
package firmware;

public class BlockInfo {
    public int blockSize = 0;

    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }
}
