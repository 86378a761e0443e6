package bs.Avare.ADSB;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.jweather.metar.Metar;
import net.sf.jweather.metar.MetarParser;
import net.sf.jweather.metar.SkyCondition;

/**
 *
 * For UAT ADS-B protocol.
 * 
 */
public class DecodeUATuplink extends Activity {
    public static final ConcurrentHashMap<String, String> metarReports = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> windsReports = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> speciReports = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> tafReports = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> pirepReports = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> airmetReports = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> sigmetReports = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> notamReports = new ConcurrentHashMap<String, String>();
    public static final ConcurrentHashMap<String, String> suaReports = new ConcurrentHashMap<String, String>();

    // Character table for the 6-bit UAT text encoding
    public static final String[] charTable = {
            "\u0003", "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W",
            "X", "Y", "Z", "\u001A", "\t", "\u001E", "\n", "|",
            " ", "!", "\"", "#", "$", "%", "&", "'",
            "(", ")", "*", "+", ",", "-", ".", "/",
            "0", "1", "2", "3", "4", "5", "6", "7",
            "8", "9", ":", ";", "<", "=", ">", "?"
    };

    public static void decodeTuplink (String messageReceived) {
        // get message; ignore the first and the last character
        if (messageReceived == null || messageReceived.length() < 2) {
            return;
        }
        String message = messageReceived.substring(1, messageReceived.length() - 1);

        // get into bytes
        int msgLen = message.length();
        int[] message_bytes = new int[msgLen / 2];
        int i = 0;
        int k = 0;
        while (i + 1 < msgLen) {
            String hex_val = message.substring(i, i + 2);
            int value = Integer.parseInt(hex_val, 16) & 0xff;
            message_bytes[k] = value;
            k++;
            i += 2;
        }

        // Only uplinks with bit 0x20 of byte 6 set carry information blocks
        if (message_bytes.length < 8) {
            return;
        }
        if((message_bytes[6] & 0x20) == 0) {
            return;
        }
        int[] nofill = Arrays.copyOfRange(message_bytes, 8, message_bytes.length);
        int remlen = nofill.length;

        int offset = 0;
        int block = 0;
        int next_offset;
        for (; offset + 2 <= remlen && block < 70; offset = next_offset + 2, block++) {
            // Loop through one or more information blocks and inspect them
            int[] ib = Arrays.copyOfRange(nofill, offset, nofill.length);
            int block_length = (ib[0] << 1) | (ib[1] >> 7);
            int block_type = ib[1] & 0x0F;

            next_offset = offset + block_length;
            if (next_offset > remlen || (block_length == 0 && block_type == 0)) {
                break;
            }

            // Get the actual block data
            int[] information = Arrays.copyOfRange(ib, 2, block_length + 2);

            if (block_type != 0 || block_length < 4) {
                continue;
            }

            // we will populate these as we skip through the block
            int header_length;
            int pid;
            int month = -1;
            int day = -1;
            int hour;
            int minute;
            int second = -1;
            boolean seconds = false;

            // time format: 0 = hh:mm, 1 = hh:mm:ss, 2 = MM/dd hh:mm, 3 = MM/dd hh:mm:ss
            int time_format = ((information[1] & 0x01) << 1) | (information[2] >> 7);
            switch (time_format) {
                case 0:
                    header_length = 4;
                    hour = (information[2] & 0x7C) >> 2;
                    minute = ((information[2] & 0x03) << 4) | (information[3] >> 4);
                    break;
                case 1:
                    header_length = 5;
                    if (block_length < header_length) {
                        continue;
                    }
                    hour = (information[2] & 0x7C) >> 2;
                    minute = (information[3] >> 4) | ((information[2] & 0x03) << 4);
                    second = ((information[3] & 0x0F) << 2) | (information[4] >> 6);
                    seconds = true;
                    break;
                case 2:
                    header_length = 5;
                    if (block_length < header_length) {
                        continue;
                    }
                    month = (information[2] & 0x78) >> 3;
                    day = ((information[2] & 0x07) << 2) | (information[3] >> 6);
                    hour = (information[3] & 0x3E) >> 1;
                    minute = ((information[3] & 0x01) << 5) | (information[4] >> 3);
                    break;
                default:
                    header_length = 6;
                    if (block_length < header_length) {
                        continue;
                    }
                    month = (information[2] & 0x78) >> 3;
                    day = ((information[2] & 0x07) << 2) | (information[3] >> 6);
                    hour = (information[3] & 0x3E) >> 1;
                    minute = ((information[3] & 0x01) << 5) | (information[4] >> 3);
                    second = ((information[4] & 0x07) << 3) | (information[5] >> 5);
                    seconds = true;
                    break;
            }
            int report_length = block_length - header_length;

            pid = ((information[0] & 0x1F) << 6) | (information[1] >> 2);

            int[] report = Arrays.copyOfRange(information, header_length, (header_length + report_length));

            // for UAT METAR/TAF/PIREP/SIGMET (PID 413)
            StringBuilder text = new StringBuilder();
            if (pid == 413) {
                // Convert bytes into UAT message charset, and decompress compression characters
                i = 0;
                boolean lastsp = false;
                StringBuilder ret = new StringBuilder();
                for (int j = 0; j < report_length; j++) {
                    int b = 0;
                    switch (i) {
                        case 0:
                            b = report[j] >> 2;
                            break;
                        case 1:
                            b = (report[j - 1] & 0x03) << 4 | report[j] >> 4;
                            break;
                        case 2:
                            b = (report[j - 1] & 0x0F) << 2 | report[j] >> 6;
                            j--;
                            break;
                        case 3:
                            b = report[j] & 0x3F;
                            break;
                    }

                    if (lastsp) {
                        for (int i2 = 0; i2 < b; i2++) {
                            ret.append(" ");
                        }
                        lastsp = false;
                    } else if (b == 28) {
                        lastsp = true;
                    } else {
                        ret.append(charTable[(b)]);
                    }
                    i = (i + 1) % 4;
                }

                while (!ret.toString().isEmpty()) {
                    int q = ret.toString().indexOf("\u001E");
                    if (q == -1) {
                        q = ret.toString().indexOf("\u0003");
                        if (q == -1) {
                            text.append(ret.toString());
                            break;
                        }
                    }
                    text.append(ret.toString().substring(0, q));
                    ret = new StringBuilder(ret.toString().substring(q + 1));
                }
            } else {
                text = new StringBuilder(Arrays.toString(report));
            }

            String rtext = text.toString();
            String dateTime;
            if (month != -1) {
                dateTime = month + "/" + day + " ";
            } else {
                dateTime = "";
            }
            Locale locale = Locale.US;
            dateTime = dateTime + String.format(locale,"%02d",hour) + ":" + String.format(locale,"%02d",minute);
            if (seconds) {
                dateTime = dateTime + ":" + String.format(locale,"%02d",second);
            }

            // create message
            if (pid == 413) {
                if (!(rtext.contains("METAR") || rtext.contains("WINDS") || rtext.contains("SPECI"))) {
                    if (!(rtext.contains("TAF") || rtext.contains("PIREP") || rtext.contains("AIRMET"))) {
                        if (!(rtext.contains("SIGMET") || rtext.contains("NOTAM") || rtext.contains("SUA"))) {
                            continue;
                        }
                    }
                }

                String[] textsplit = rtext.split(" ", 3);
                if (textsplit.length != 3) {
                    continue;
                }

                String type = textsplit[0];      // report type, e.g. METAR or TAF
                String id = String.format("%-4s", textsplit[1]);
                String data = textsplit[2];

                if (type.equals("METAR") || type.equals("SPECI") || type.equals("PIREP")) {
                    data = data.replaceAll(System.lineSeparator(), "");
                }

                rtext = data.trim().replaceAll(" +", " ");
                String fltCat = "Unknown";
                if (type.equals("METAR") || type.equals("SPECI")) {
                    // get flight category code
                    try {
                        Metar metarData = MetarParser.parseReport(id + " " + rtext);
                        float cvis = metarData.getVisibility();
                        boolean cvislt = metarData.getVisibilityLessThan();
                        int Hmetar = Integer.MAX_VALUE;
                        boolean foundCloudcode = false;     // need this to check if found
                        for (Object skyCondition : metarData.getSkyConditions()) {
                            SkyCondition cloud = (SkyCondition) skyCondition;
                            if (cloud.isBrokenClouds() || cloud.isOvercast() || cloud.isVerticalVisibility()) {
                                Hmetar = cloud.getHeight();
                                foundCloudcode = true;
                                break;
                            }
                        }

                        if (cvislt) {
                            cvis = cvis - 0.01f;
                        }

                        if ((foundCloudcode && (Hmetar < 500)) || cvis < 1) {
                            fltCat = "LIFR";
                        } else if ((foundCloudcode && (Hmetar < 1000) && (Hmetar >= 500)) || ((cvis >= 1) && (cvis < 3))) {
                            fltCat = "IFR";
                        } else if ((foundCloudcode && (Hmetar <= 3000) && (Hmetar >= 1000)) || ((cvis >= 3) && (cvis <= 5))) {
                            fltCat = "MVFR";
                        } else if ((Hmetar > 3000 || !foundCloudcode) && cvis > 5) {
                            fltCat = "VFR";
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Log.e("Avare ADSB", "Exception FC", e);
                    }
                }

                // Append report time
                if (!fltCat.equals("Unknown")) {
                    rtext = fltCat + "\r\n\r\n" + rtext + "\r\n\r\nReport time: " + dateTime;
                } else {
                    rtext = rtext + "\r\n\r\nReport time: " + dateTime;
                }

                // Store the report by its type
                switch (type) {
                    case "METAR":
                        metarReports.put(id, rtext);
                        break;
                    case "TAF":
                        tafReports.put(id, rtext);
                        break;
                    case "WINDS":
                        try {
                            rtext = translateWinds(text.toString()).substring(6);
                            rtext = rtext + "\r\nReport time: " + dateTime;
                            windsReports.put(id, rtext);
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("Avare ADSB", "Exception translateWINDS");
                        }
                        break;
                    case "PIREP":
                        pirepReports.put(id, rtext);
                        break;
                    case "AIRMET":
                        airmetReports.put(id, rtext);
                        break;
                    case "SPECI":
                        speciReports.put(id, rtext);
                        break;
                    case "SIGMET":
                        sigmetReports.put(id, rtext);
                        break;
                    case "SUA":
                        suaReports.put(id, rtext);
                        break;
                    case "NOTAM":
                        notamReports.put(id, rtext);
                        break;
                }
            }
        }
        if(block != 0) {
            MainActivity.validUatCount += 1;
        }
    }

    public static String translateWinds(String rawWinds) {
        // create readable winds report
        int col;
        String[] rows = rawWinds.split("\n");

        String[] topInfo = rows[0].split("\\s+");
        String[] reportInfo = rows[1].split("\\s+");

        StringBuilder text = new StringBuilder((topInfo[0] + " " + topInfo[2] + "\n"));
        for (col = 1; col < reportInfo.length; col++) {
            String alt = String.format("%5s", topInfo[(topInfo.length - reportInfo.length) + col]) + "ft ";

            String wind = "";
            String tempc;
            int dirt;
            int spdt;
            if (reportInfo[col].length() >= 4) {
                try {
                    dirt = Integer.parseInt(reportInfo[col].substring(0, 2)) * 10;
                    spdt = Integer.parseInt(reportInfo[col].substring(2, 4));
                    switch (reportInfo[col].length()) {
                        case 4: {
                            if (dirt == 990 && spdt == 0) {
                                wind = "000\u00B0 000kt ";
                            } else {
                                if (dirt >= 510) {
                                    dirt -= 500;
                                    spdt += 100;
                                }
                                wind = String.format(Locale.getDefault(), "%03d\u00B0 %03dkt ", dirt, spdt);
                            }
                            break;
                        }
                        case 7: {
                            tempc = reportInfo[col].substring(4, 7);
                            if (dirt == 990 && spdt == 0) {
                                wind = "000\u00B0 000kt " + tempc + "C";
                            } else {
                                if (dirt >= 510) {
                                    dirt = dirt - 500;
                                    spdt = spdt + 100;
                                }
                                wind = String.format(Locale.getDefault(), "%03d\u00B0 %03dkt ", dirt, spdt) + tempc + "C";
                            }
                            break;
                        }
                        case 6: {
                            tempc = reportInfo[col].substring(4, 6);
                            tempc = "-" + tempc;
                            if (dirt == 990 && spdt == 0) {
                                wind = "000\u00B0 000kt " + tempc + "C";
                            } else {
                                if (dirt >= 510) {
                                    dirt = dirt - 500;
                                    spdt = spdt + 100;
                                }
                                wind = String.format(Locale.getDefault(), "%03d\u00B0 %03dkt ", dirt, spdt) + tempc + "C";
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            text.append(alt).append(wind).append("\n");
        }
        return text.toString();
    }
}
