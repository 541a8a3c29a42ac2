/*
 * Exports one device's battery history to an Excel workbook with the jxl library and returns the
 * file's absolute path. saveFile names the file from the device nickname and the year-month of the
 * given time, replaces any earlier file of that name, and fills four sheets at positions 0 to 3:
 * voltage history, cranking tests, charging tests and trips. Each sheet writer lays out its own
 * header row from string arrays prepared in saveFile. It writes every value as tab-padded text in
 * a centred cell, so nothing is stored as a number. The workbook reaches disk only through write
 * and then close at the end.
 */
package com.dc.bm6_intact.util;

import android.content.Context;

import com.dc.bm6_intact.R;
import com.dc.bm6_intact.app.MyApp;
import com.dc.bm6_intact.db.dao.BatteryInfoDao;
import com.dc.bm6_intact.mvp.model.ChargeBean;
import com.dc.bm6_intact.mvp.model.CrankVoltBean;
import com.dc.bm6_intact.mvp.model.HistoryBean;
import com.dc.bm6_intact.mvp.model.TravelBean;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/*
 * 描述：保存文件
 */
public class SaveUtils {

    /**
     * 保存文件到本地
     */
    public static String saveFile(Context context, String mac, Date time, List<List<HistoryBean>> list, List<CrankVoltBean> crankList,
                                  List<ChargeBean> chargeList, List<TravelBean> travelList) throws Exception {

        // The same year-month string goes into the file name and into every sheet name.
        String time_str = TimeUtils.getyyyyMMTime(time.getTime());//时间

        File file = new File(MyApp.downloadPath, context.getString(R.string.share_file_name
                , BatteryInfoDao.getInstance().getNickName(mac), time_str));//初始化文件
        // Deleting first means an earlier export for the same device and month is overwritten
        // rather than added to.
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        // Column headers for each sheet. The crank, charge and drive writers loop over their
        // array's length, so adding a title there adds a column, but the voltage writer always
        // writes four data columns.
        String[] tempVolt = {context.getString(R.string.ReportTime)
                , context.getString(R.string.ReportVolt)
                , context.getString(R.string.ReportSoc)
                , context.getString(R.string.ReportTemp, Utils.getTempUnit())};
        String[] crank = {context.getString(R.string.ReportTestTime)
                , context.getString(R.string.ReportCrankingVoltage)
                , context.getString(R.string.ReportCrankingTimeLength)
                , context.getString(R.string.ReportHealthStatus)};
        String[] charge = {context.getString(R.string.ReportTestTime)
                , context.getString(R.string.ReportNoloadVol)
                , context.getString(R.string.ReportLoadVol)
                , context.getString(R.string.ReportRippleVol)
                , context.getString(R.string.ReportHealthStatus)};
        String[] drives = {context.getString(R.string.ReportStartDate)
                , context.getString(R.string.ReportEndDate)
                , context.getString(R.string.ReportTripTime)};

        WritableWorkbook workbook = Workbook.createWorkbook(file);
        saveVolDataToWorkbook(context, workbook, context.getString(R.string.share_sheetname_volt, time_str), mac, tempVolt, list);
        saveCrankToWorkbook(context, workbook, context.getString(R.string.share_sheetname_start, time_str), crank, crankList);
        saveChargeToWorkbook(context, workbook, context.getString(R.string.share_sheetname_recharge, time_str), charge, chargeList);
        saveDrivesToWorkbook(context, workbook, context.getString(R.string.share_sheetname_trip, time_str), drives, travelList);

        // Nothing is on disk until write; close then releases the file.
        workbook.write();
        workbook.close();
        return file.getAbsolutePath();
    }

    /**
     * 存储电压历史数据的表格
     */
    private static void saveVolDataToWorkbook(Context context, WritableWorkbook workbook, String sheetName, String mac, String[] title, List<List<HistoryBean>> list) throws Exception {
        // Layout: row 0 is empty, row 1 holds the device-name caption, row 2 the nickname, row 3
        // the headers, and data starts at row 4. Each inner list is one block of four columns
        // starting at column n*5, which leaves one empty column between blocks.
        WritableSheet sheet = workbook.createSheet(sheetName, 0);//添加新的选项
        sheet.addCell(new Label(0, 0 + 1, "\t" + context.getString(R.string.share_device_name) + "\t", getHeader()));//导出的表头设备名称
        sheet.addCell(new Label(0, 0 + 2, "\t" + BatteryInfoDao.getInstance().getNickName(mac) + "\t", getHeader()));
        for (int n = 0; n < list.size(); n++) {
            List<HistoryBean> list_year = list.get(n);//全部历史数据
            // Headers are repeated above every block.
            for (int j = 0; j < title.length; j++)
                sheet.addCell(new Label(j + n * 5, 0 + 3, "\t" + title[j] + "\t", getHeader()));//表头
            for (int i = 0; i < list_year.size(); i++) {//循环写入数据
                // Example: block n=1, record i=2, k=1 (voltage) lands in column 1+5=6, row 2+4=6.
                for (int k = 0; k < 4; k++) {
                    String content = "";
                    HistoryBean bean = list_year.get(i);
                    switch (k) {
                        case 0:
                            content = TimeUtils.getyyyyMMddHHmmTime(bean.getTime());//时间
                            break;
                        case 1:
                            // Locale.ENGLISH keeps a dot as the decimal separator whatever the
                            // device language, so 12.6 becomes "12.60".
                            content = String.format(Locale.ENGLISH, "%.2f", bean.getVolt());//电压
                            break;
                        case 2:
                            content = bean.getPower() + "";//电量
                            break;
                        case 3:
                            // Temperature text comes from Utils.showTempUI; its unit appears in
                            // the header through Utils.getTempUnit.
                            content = Utils.showTempUI(bean.getTemp());//温度
                            break;
                    }
                    sheet.addCell(new Label(k + n * 5, i + 3 + 1, "\t" + content + "\t", getHeader()));
                }
            }
        }
    }

    private static void saveCrankToWorkbook(Context context, WritableWorkbook workbook, String sheetName, String[] title, List<CrankVoltBean> list) throws Exception {
        // Row 0 is empty, headers sit in row 1, and record j goes to row j+2.
        WritableSheet sheet = workbook.createSheet(sheetName, 1);//添加新的选项
        for (int i = 0; i < title.length; i++) {
            sheet.addCell(new Label(i, 0 + 1, "\t" + title[i] + "\t", getHeader()));//表头
        }
        for (int j = 0; j < list.size(); j++) {//循环写入数据
            CrankVoltBean crankVoltBean = list.get(j);
            for (int k = 0; k < title.length; k++) {
                String content = "";
                switch (k) {
                    case 0:
                        content = TimeUtils.getyyyyMMddHHmmTime(crankVoltBean.testTimestamp);//时间
                        break;
                    case 1:
                        content = String.format(Locale.ENGLISH, "%.2fV", crankVoltBean.voltage);//电压
                        break;
                    case 2:
                        content = crankVoltBean.duration + "ms";//时长
                        break;
                    case 3:
                        // Status 1 and 2 map to texts; any other value leaves the cell as just the
                        // two tabs.
                        if (crankVoltBean.status == 1) {
                            content = context.getString(R.string.ReportCrankingOK);//健康状态
                        } else if (crankVoltBean.status == 2) {
                            content = context.getString(R.string.ReportCrankingLow);
                        }
                        break;
                }
                // Guards against getString handing back null, so the label never reads "null".
                if (content == null) {
                    content = "";
                }
                sheet.addCell(new Label(k, j + 1 + 1, "\t" + content + "\t", getHeader()));
            }
        }
    }

    private static void saveChargeToWorkbook(Context context, WritableWorkbook workbook, String sheetName, String[] title, List<ChargeBean> list) throws Exception {
        WritableSheet sheet = workbook.createSheet(sheetName, 2);//添加新的选项
        for (int i = 0; i < title.length; i++) {
            sheet.addCell(new Label(i, 0 + 1, "\t" + title[i] + "\t", getHeader()));//表头
        }
        for (int j = 0; j < list.size(); j++) {//循环写入数据
            ChargeBean chargeBean = list.get(j);
            for (int k = 0; k < title.length; k++) {
                String content = "";
                switch (k) {
                    case 0:
                        content = TimeUtils.getyyyyMMddHHmmTime(chargeBean.testTimestamp);//时间
                        break;
                    case 1:
                        content = String.format(Locale.ENGLISH, "%.2fV", chargeBean.noloadVolt);//空载电压
                        break;
                    case 2:
                        content = String.format(Locale.ENGLISH, "%.2fV", chargeBean.loadVolt);//负载电压
                        break;
                    case 3:
                        // Ripple is truncated toward zero, so 12.9 becomes "12mV".
                        content = Float.valueOf(chargeBean.rippleVolt).intValue() + "mV";//纹波电压
                        break;
                    case 4:
                        // Status 1, 2 and 3 map to ok, high and low; any other value leaves the
                        // cell blank.
                        if (chargeBean.status == 1) {
                            content = context.getString(R.string.ReportChargingOK);
                        } else if (chargeBean.status == 2) {
                            content = context.getString(R.string.ReportChargingHigh);
                        } else if (chargeBean.status == 3) {
                            content = context.getString(R.string.ReportChargingLow);
                        }
                        break;
                }
                if (content == null) {
                    content = "";
                }
                sheet.addCell(new Label(k, j + 1 + 1, "\t" + content + "\t", getHeader()));
            }
        }
    }

    private static void saveDrivesToWorkbook(Context context, WritableWorkbook workbook, String sheetName, String[] title, List<TravelBean> list) throws Exception {
        WritableSheet sheet = workbook.createSheet(sheetName, 3);//添加新的选项
        for (int i = 0; i < title.length; i++) {
            sheet.addCell(new Label(i, 0 + 1, "\t" + title[i] + "\t", getHeader()));//表头
        }
        for (int j = 0; j < list.size(); j++) {//循环写入数据
            TravelBean travelBean = list.get(j);
            for (int k = 0; k < title.length; k++) {
                String content = "";
                switch (k) {
                    case 0:
                        content = TimeUtils.getyyyyMMddHHmmTime(travelBean.getStartTimestamp());//开始时间
                        break;
                    case 1:
                        content = TimeUtils.getyyyyMMddHHmmTime(travelBean.getEndTimestamp());//结束时间
                        break;
                    case 2:
                        // driveTime is split as seconds: 3725 gives h=1 and min=2, producing "1" +
                        // hour + "2" + min.
                        int h = (int) (travelBean.getDriveTime() / 3600);
                        int min = (int) (travelBean.getDriveTime() / 60 % 60);
                        // Anything under a minute, such as 45 seconds, shows as 1 minute rather
                        // than 0.
                        if (h == 0 && min == 0) min = 1;
                        // Hours are left out when zero, so 600 seconds is written as "10" + min.
                        if (h > 0) {
                            content = h + context.getString(R.string.hour) + min + context.getString(R.string.min);
                        } else {
                            content = min + context.getString(R.string.min);
                        }
                        break;
                }
                if (content == null) {
                    content = "";
                }
                sheet.addCell(new Label(k, j + 1 + 1, "\t" + content + "\t", getHeader()));
            }
        }
    }

    /**
     * 获取表头的样式
     */
    private static WritableCellFormat getHeader() {
        // A new format object is made on each call, so every cell gets its own instance, centred
        // both ways.
        WritableCellFormat header = new WritableCellFormat();
        try {
            //设置内容的居中对齐方式
            header.setAlignment(Alignment.CENTRE);
            header.setVerticalAlignment(VerticalAlignment.CENTRE);
        } catch (WriteException e) {
            // If setting alignment fails, the error is printed and the format is returned without
            // that alignment.
            e.printStackTrace();
        }
        return header;
    }
}
