/*
 * Holds the block size that the erase step rounds the image up to; it defaults to zero.
 */
package com.dc.bm6_intact.ble.updatehex;

public class CurrentImageInfo {

    private int blockSize = 0;

    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }
}
