/*
 * Runs a firmware upgrade over BLE as a step machine driven by device replies. start sets step 1
 * and asks for image info. getOad then dispatches each reply on step: 1 sends an erase sized to
 * the parsed hex image, 2 runs program and verify on a new thread, and 3 checks the verify result
 * and sends the end command. The step, buffer, startAddr and stopFlag fields carry state across
 * these calls, and outcomes go to an optional IProgress.
 */
package com.dc.bm6_intact.ble.updatehex;

import com.blankj.utilcode.util.LogUtils;
import com.dc.bm6_intact.ble.BleBluetooth;

import java.io.File;
import java.nio.ByteBuffer;

public class HexUpgradeOpe implements BleBluetooth.OADListener {
    private ByteBuffer byteBuffer = null;
    private File file;
    /**
     * Set through destroy; the program and verify loops poll it before each write, and start1
     * clears it.
     */
    private boolean stopFlag = false;
    private int startAddr;
    private IProgress progress;


    private BleBluetooth bleBluetooth;

    /**
     * Starts at 0, which no case in getOad matches, so replies are ignored until start runs.
     */
    private int step;

    public HexUpgradeOpe(BleBluetooth  bleBluetooth ){
        this.bleBluetooth = bleBluetooth ;
        bleBluetooth.setOadListener(this);
    }


    /**
     * Raises the stop flag so a running loop quits at its next check, then unregisters the
     * listener so later replies are not delivered.
     */
    public void destroy(){
        cancel();
        bleBluetooth.setOadListener(null);
        bleBluetooth.cancelOAD();
    }




    @Override
    public void getOad(final byte[] bytes, String mac) {
        // Replies tagged with any other device address are dropped.
        if(!mac.equalsIgnoreCase(bleBluetooth.getMac())) return;

        switch (step) {
            case 1:
                CurrentImageInfo imageInfo = ParseUtil.parseImageFromResponse(bytes);
                try {
                    // A null image info, a zero block size (division by zero) or a hex parsing
                    // error throws out of start1 and ends here as onError.
                    start1(imageInfo);
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                    if (progress != null) {
                        progress.onError("imageInfo fail!");
                    }
                }
                break;
            case 2:
                // Program and verify loop over the whole image, so they run on a new thread rather
                // than the one that delivered the reply.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        start2(ParseUtil.parseEraseResponse(bytes));
                    }
                }).start();
                break;
            case 3:
                start3(bytes);
                break;
        }
    }


    public static HexUpgradeOpe newInstance(BleBluetooth  bleBluetooth){
        return new HexUpgradeOpe(bleBluetooth);
    }

    public  void start(File file, IProgress progress) {
        this.file = file;
        this.progress = progress;

        getImageInfo();
    }

    private void getImageInfo( ){
        step=1;
        //查询镜像信息

        bleBluetooth.writeOADByte(CommandUtil.getImageInfoCommand(),true);
    }


    private  void start1( final CurrentImageInfo imageInfo) throws Exception {
        // Clears any earlier cancel, so cancelling only takes effect once the program or verify
        // loop is running.
        stopFlag = false;
        LogUtils.e("开始升级固件： " + file.getAbsolutePath());
        startAddr = FileParseUtil.parseHexFileStartAddr(file);

        LogUtils.e("读取文件");
        byteBuffer = FileParseUtil.parseHexFile(file);

        LogUtils.e("byteBuffer  capacity: " + byteBuffer.capacity());


        //解析文件
        int totalSize = byteBuffer.capacity();
        LogUtils.e("total size: " + totalSize);

        LogUtils.e("解析文件");

        // Ceiling division so a partial last block is erased too: 10000 bytes with 4096-byte
        // blocks gives (10000 + 4095) / 4096 = 3.
        int nBlocks = (totalSize + (imageInfo.getBlockSize() - 1)) / imageInfo.getBlockSize();
        LogUtils.e("erase nBlocks: " + (nBlocks & 0xffff));
        if (progress != null) {
            progress.onEraseStart();
        }
        LogUtils.e("start erase... ");

        LogUtils.e("startAddr: " + startAddr);
        LogUtils.e("nBlocks: " + nBlocks);

        // Set before the erase write so its reply is routed to start2.
        step=2;
        bleBluetooth.writeOADByte(CommandUtil.getEraseCommand(startAddr, nBlocks),true);



    }

    public  void start2(boolean eraseSuccess) {
        if (!eraseSuccess) {
            LogUtils.e("erase fail!");
            if (progress != null) {
                progress.onError("erase fail!");
            }
            return;
        } else {
            LogUtils.e("erase success!");
            if (progress != null) {
                progress.onEraseFinish();
            }
        }

        if (progress != null) {
            progress.onProgramStart();
        }

        int currentAddr = startAddr;
        int currrentSize = 0;
        int fourSize = 16;

        byte[] bytes = byteBuffer.array();
        try {
            CommandUtil.updateMTU(bleBluetooth.getMtu());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("start program... ");
        // Each pass advances i by the chunk length getProgrammeLength2 returns for offset i,
        // writing that chunk at startAddr plus i.
        for (int i = 0; i < bytes.length; i = i + fourSize) {
            if (checkStopFlag()) return;


            fourSize = CommandUtil.getProgrammeLength2(bytes, i);

            byte[] data = CommandUtil.getProgrammeCommand2(currentAddr + i, bytes, i);

            // A write counts as done only when the reported count equals the command length;
            // anything else ends the upgrade with onError.
            int resultCode = bleBluetooth.write(data, data.length);
            if (resultCode != data.length) {
                if (progress != null) {
                    progress.onError("program fail!");
                }
                return;
            } else {
                // Progress is the end offset of the chunk just written: a 16-byte chunk at offset
                // 32 reports 48.
                currrentSize=i+fourSize;

                LogUtils.e("progress: " + (currrentSize) + "/" + bytes.length);
                if (progress != null) {
                    progress.onProgramProgress(currrentSize, bytes.length);
                }

            }
        }

        LogUtils.e("program complete! ");

        if (progress != null) {
            progress.onProgramFinish();
        }

        if (progress != null) {
            progress.onVerifyStart();
        }

        //校验
        LogUtils.e("start verify... ");

        int verifySize = 0;
        // Walks the image again with verify commands, chunk length from getVerifyLength2, at the
        // same addresses used for programming.
        for (int i = 0; i < bytes.length; i = i + verifySize) {
            if (checkStopFlag()) {
                return;
            }

            verifySize = CommandUtil.getVerifyLength2(bytes, i);
            byte[] verifyCommand2 = CommandUtil.getVerifyCommand2(startAddr + i, bytes, i);
            int resultCode = bleBluetooth.write(verifyCommand2, verifyCommand2.length);
            if (resultCode != verifyCommand2.length) {
                if (progress != null) {
                    progress.onError("verify fail!");
                }
                return;
            } else {
                LogUtils.e("progress: " + (i + verifySize) + "/" + bytes.length);
                if (progress != null) {
                    progress.onVerifyProgress(i + verifySize, bytes.length);
                }
            }
        }

        // Set before readOAD so the value read back is routed to start3 as the verify result.
        step=3;
        bleBluetooth.readOAD();

    }

    private  void start3(final byte[] bytes) {

        boolean verifyIsSuccess = ParseUtil.parseVerifyResponse(bytes);
        if (!verifyIsSuccess) {
            if (progress != null) {
                LogUtils.e("---->verify fail!");
                progress.onError("verify fail!");
            }
            return;
        }
        LogUtils.e("verify complete! ");

        if (progress != null) {
            progress.onVerifyFinish();
        }

        LogUtils.e("start ending... ");
        byte[] endCommand = CommandUtil.getEndCommand();

        int res = bleBluetooth.write(endCommand, endCommand.length);
        if (endCommand.length != res) {
            if (progress != null) {
                progress.onError("ending fail!");
            }
        } else {
            LogUtils.e("ending success!");
            if (progress != null) {
                progress.onEnd();
            }
        }
    }




    private void cancel(){
        stopFlag=true;
    }

    /**
     * Reports onCancel each time it finds the flag set and returns true so the caller leaves its
     * loop.
     */
    private boolean checkStopFlag( ) {
        if (stopFlag) {
            if (progress != null) {
                progress.onCancel();
            }
            return true;
        }
        return false;
    }


}
