/*
 * Callbacks for each upgrade stage: erase, program and verify report start and finish, the latter
 * two also byte progress, then end, error or cancel.
 */
package com.dc.bm6_intact.ble.updatehex;

    public interface IProgress {
        void onEraseStart();

        void onEraseFinish();

        void onProgramStart();

        void onProgramProgress(int cur, int total);

        void onProgramFinish();

        void onVerifyStart();

        void onVerifyProgress(int cur, int total);

        void onVerifyFinish();

        void onEnd();//结束

        void onError(String s);

        void onCancel();

    }
