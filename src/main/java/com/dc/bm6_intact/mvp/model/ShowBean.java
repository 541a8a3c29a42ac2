/*
 * Pairs a device description with a sync snapshot, and turns that snapshot into a real-time
 * record. SyncBean.getReal either returns the stored RealTimeDao record for the mac or builds a
 * new one from the synced fields. It saves the new one only when it is newer than what is stored.
 * Both lookups normalise the mac through AppHelper.formatMacAddress so that stored and synced
 * records match on the same key.
 */
package com.dc.bm6_intact.mvp.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.dao.RealTimeDao;
import app.util.AppHelper;

public class ShowBean {

    private DeviceBean device;
    private SyncBean sync;

    public DeviceBean getDevice() {
        return device;
    }

    public SyncBean getSync() {
        return sync;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public void setSync(SyncBean sync) {
        this.sync = sync;
    }

    /**
     * Device identity: display name, mac and an int seq, with plain getters and setters.
     */
    public static class DeviceBean {

        private String deviceName;
        private String mac;
        private int seq;

        public String getDeviceName() {
            return deviceName;
        }

        public String getMac() {
            return mac;
        }

        public int getSeq() {
            return seq;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }
    }

    /**
     * One synced reading: voltage, soc, temperature, status, GPS position and the chart data as a
     * JSON string, stamped with syncTimestamp.
     */
    public static class SyncBean {

        private String chartData;
        private long gpsTimestamp;
        private double latitude;
        private double longitude;
        private String mac;
        private String osType;
        private int soc;
        private int status;
        private long syncTimestamp;
        private int temp;
        private float voltage;

        /**
         * Builds the real-time data from the synced values; the locally stored record wins
         * when it is at least as new as the synced one.
         */
        public RealTimeBean getReal() {
            RealTimeBean realTimeBean = null;
            // A zero syncTimestamp marks a snapshot with no synced reading, which is the state
            // after either constructor. The stored record is then returned unchanged, or null if
            // none exists for the mac.
            if (syncTimestamp == 0) {
                realTimeBean = RealTimeDao.getInstance().queryByMac(AppHelper.formatMacAddress(mac));
            } else {
                RealTimeBean timeBean = new RealTimeBean();
                timeBean.mac = AppHelper.formatMacAddress(mac);
                timeBean.temp = temp;
                timeBean.status = status;
                // The snapshot's soc field fills the record's power field.
                timeBean.power = soc;
                timeBean.volt = voltage;
                timeBean.testTime = syncTimestamp;

                // The TypeToken keeps the generic List<BUPoint> type for Gson. A null chartData
                // yields a null list rather than an exception.
                List<BUPoint> points = new Gson().fromJson(
                        chartData,
                        new TypeToken<List<BUPoint>>() {
                        }.getType()
                );

                timeBean.buPointList = points;

                // The stored record is fetched to decide which of the two is newer.
                RealTimeBean oldBean = RealTimeDao.getInstance().queryByMac(
                        AppHelper.formatMacAddress(mac));
                // Worked case: a stored testTime of 5000 and a sync of 6000 save and return the
                // new bean. With both at 6000 the stored bean is returned and nothing is written,
                // and with no stored bean the new one is always saved.
                if (oldBean == null || oldBean.testTime < syncTimestamp) {
                    // The flag is set before save so the persisted copy already carries it.
                    timeBean.isUpload = true;
                    RealTimeDao.getInstance().save(timeBean);
                    realTimeBean = timeBean;
                } else {
                    realTimeBean = oldBean;
                }
            }

            return realTimeBean;
        }

        public SyncBean() {
        }

        public long getSyncTimestamp() {
            return syncTimestamp;
        }

        /**
         * Sets only the mac. syncTimestamp stays 0, so getReal on such an instance only looks up
         * the stored record.
         */
        public SyncBean(String mac) {
            this.mac = mac;
        }
    }
}
