/*
 * Runs a firmware upgrade over a BLE connection as a state machine, with each reply from the
 * device moving it to the next phase. startUpgrade stores the file and listener, then
 * requestImageInfo sets state 1 and sends the start packet. The block-info reply leads to
 * startErase, which loads the file into buffer, fixes startAddress and sends an erase request in
 * state 2. The erase ack then drives onEraseResult through the program and verify loops; it moves
 * to state 3 and starts polling. The last reply goes to onVerifyResult, which sends the end
 * packet. startUpgrade must run first, because startErase reads firmwareFile.
 */
package firmware;

import android.annotation.SuppressLint;

import java.io.File;
import java.nio.ByteBuffer;

import app.util.FileLogger;
import com.dc.bm6_intact.ble.BleDeviceConnection;

public class FirmwareUpgrader implements BleDeviceConnection.DataListener {
    public BleDeviceConnection bleConnection;
    public File firmwareFile;
    public UpgradeListener listener;

    public int startAddress;
    public ByteBuffer buffer = null;
    /**
     * Selects how onDataReceived reads a reply: 1 expects block info, 2 an erase ack, 3 a verify
     * ack; any other value, including the initial 0, ignores replies.
     */
    public int state;
    /**
     * Cleared when erasing starts and checked before each program and verify chunk.
     */
    public boolean cancelled = false;


    public FirmwareUpgrader(BleDeviceConnection bleConnection) {
        this.bleConnection = bleConnection;
        bleConnection.setListener(this);

    }

    public static FirmwareUpgrader create(BleDeviceConnection bleConnection) {
        return new FirmwareUpgrader(bleConnection);
    }

    @Override
    public void onDataReceived(byte[] data, String addr) {
        // Drops data whose address differs, ignoring case, from the connection's device.
        if(!addr.equalsIgnoreCase(bleConnection.getAddress())){
            return;
        }
        switch (state) {
            case 1:
                // A reply that is not 20 bytes parses to null, and a zero block size divides by
                // zero; either way startErase throws and the catch reports an image info failure.
                BlockInfo blockInfo = ResponseParser.parseBlockInfo(data);
                try{
                    startErase(blockInfo);
                }catch (Exception ex){
                    FileLogger.logToAll(ex.getMessage());
                    if (listener != null) listener.onError("imageInfo fail!");
                }
                break;
            case 2:
                handlerV2(data);
                break;
            case 3:
                onVerifyResult(data);
                break;
        }
    }

    private void handlerV2(final byte[] data){

        // The erase result runs on a new thread, so onDataReceived returns at once rather than
        // waiting through the whole program and verify loops.
        new Thread(new Runnable() {
            @Override
            public void run() {
                onEraseResult(ResponseParser.isEraseAck(data));
            }
        }).start();
    }

    public final void cancel() {
        cancelled = true;
    }

    /**
     * Fires onCancel each time it returns true; both loops return right after, so each loop
     * reports a cancel once.
     */
    public final boolean checkCancelled() {
        if (cancelled) {
            if (listener != null) listener.onCancel();
            return true;
        }
        return false;
    }
    /**
     * Cancels any running loop, detaches this object as the connection's listener and disposes its
     * polling.
     */
    public void stop(){
        cancel();
        bleConnection.setListener(null);
        bleConnection.disposePoll();
    }

    public final void requestImageInfo() {
        state = 1;   //request image info
        bleConnection.writeData(UpgradeCommands.startPacket(),true);
    }

    public void startUpgrade(File file, UpgradeListener listener) {
        firmwareFile = file;
        this.listener = listener;
        requestImageInfo();
    }
    @SuppressLint("MissingPermission")
    public final void startErase(BlockInfo blockInfo) throws Exception{
        // Resets any earlier cancel so this run can proceed.
        cancelled = false;
        FileLogger.logToAll("开始升级固件： " + firmwareFile.getAbsolutePath());
        startAddress = FirmwareFiles.getStartAddress(firmwareFile);

        FileLogger.logToAll("读取文件");
        buffer = FirmwareFiles.readToBuffer(firmwareFile);
        FileLogger.logToAll("byteBuffer  capacity: " + buffer.capacity());

        int totalSize = buffer.capacity();
        FileLogger.logToAll("total size: " + totalSize);

        FileLogger.logToAll("解析文件");
        //1. Calculate the number of blocks to erase

        int nBlocks = (totalSize + (blockInfo.getBlockSize() - 1)) / blockInfo.getBlockSize();
        // nBlocks above is the ceiling of totalSize over blockSize: 10000 bytes with 4096-byte
        // blocks gives 14095 / 4096 = 3. The log masks it to 16 bits, the width the erase packet
        // carries.
        FileLogger.logToAll("erase nBlocks: "+((65535)&nBlocks));
        if (listener!=null) listener.onEraseStart();

        //2. Erase flash
        FileLogger.logToAll("start erase... ");
        FileLogger.logToAll("startAddr: " + startAddress);
        FileLogger.logToAll("nBlocks: " + nBlocks);
        // Set before the write so that the erase reply goes to handlerV2.
        state = 2;

        bleConnection.writeData(UpgradeCommands.erasePacket(startAddress, nBlocks),true);
    }

    public void onEraseResult(boolean isAck) {
        if (!isAck) {
            FileLogger.logToAll("erase fail!");
            if (listener != null) listener.onError("erase fail!");
            return;
        }
        FileLogger.logToAll("erase success!");
        if (listener != null) listener.onEraseComplete();
        //3. Program
        if (listener != null) listener.onProgramStart();
        byte[] data = buffer.array();

        try{
            // The chunk size is the connection's packet size minus 3. If that call throws, the
            // previous packet size stays, which is 20 by default.
            UpgradeCommands.setPacketSize(bleConnection.getPacketSize());
        }catch (Exception ex){
            ex.printStackTrace();
        }

        int dataStartIndex = 0;
        int programLength = 0;
        FileLogger.logToAll("start program... ");

        while (dataStartIndex < data.length) {
            if (checkCancelled()) return;

            // Each chunk carries up to packetSize minus 4 data bytes after a 4-byte header. A
            // packet size of 23 gives 20, so each chunk holds 16 bytes, and the last chunk takes
            // whatever remains.
            programLength = UpgradeCommands.programLength(data, dataStartIndex);
            // The device address advances with the data offset and is sent in 16-byte units.
            byte[] command = UpgradeCommands.programPacket((startAddress+dataStartIndex), data, dataStartIndex);

            // A short write ends the run with onError and leaves state at 2.
            if (bleConnection.writeChunked(command,command.length) != command.length) {
                if (listener != null) listener.onError("program fail!");
                return;
            }

            dataStartIndex += programLength;
            FileLogger.logToAll("progress: " + dataStartIndex + "/" + data.length);
            if (listener != null) listener.onProgramProgress(dataStartIndex, data.length);
        }

        FileLogger.logToAll("program complete! ");
        if (listener != null) listener.onProgramComplete();

        //4. Verify
        if (listener != null) listener.onVerifyStart();
        FileLogger.logToAll("start verify... ");

        dataStartIndex = 0;
        programLength = 0;
        // Sends the same chunks again under the verify command, with the same sizes and addresses
        // as the program loop.
        while (dataStartIndex < data.length) {
            if (checkCancelled()) return;
            programLength = UpgradeCommands.verifyLength(data, dataStartIndex);
            byte[] command = UpgradeCommands.verifyPacket((startAddress+dataStartIndex), data, dataStartIndex);
            if (bleConnection.writeChunked(command,command.length) != command.length) {
                if (listener != null) listener.onError("verify fail!");
                return;
            }
            dataStartIndex += programLength;
            FileLogger.logToAll("progress: " + dataStartIndex + "/" + data.length);
            if (listener != null) listener.onVerifyProgress(dataStartIndex, data.length);
        }
        // State becomes 3 only after every verify chunk is written, so the next polled reply is
        // read as the verify result.
        state = 3;
        bleConnection.startPolling();
    }

    /**
     * On a verify ack, sends the end packet and reports completion only if the whole packet was
     * written; otherwise reports an error.
     */
    public final void onVerifyResult(byte[] data) {
        if (!ResponseParser.isVerifyAck(data)) {
            if (listener != null) {
                FileLogger.logToAll("---->verify fail!");
                listener.onError("verify fail!");
            }
            return;
        }
        FileLogger.logToAll("verify complete! ");
        if (listener != null) listener.onVerifyComplete();
        FileLogger.logToAll("start ending... ");
        byte[] command = UpgradeCommands.endPacket();
        //5.ending
        if(command.length != bleConnection.writeChunked(command,command.length)){
            if (listener != null) listener.onError("ending fail!");
        }else{
            FileLogger.logToAll("ending success!");
            if (listener != null) listener.onUpgradeComplete();
        }
    }

}
