/*
 * Loads two properties files from a folder into one Properties object and forces the shipment,
 * order and parcel ids to 1. It then builds an EXP order header and one parcel as JSON through the
 * delivery class and prints both. Two helpers turn the current time, or a LocalDate, into a
 * millisecond timestamp string.
 */
package orderheader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.util.Properties;

public class OrderHeader {

    public static void main(String[] args) {
        Properties prop = new Properties();
        InputStream input = null;
        try {
            // The properties folder is the first argument, or this default when none is given.
            String dir = args.length > 0 ? args[0] : "/Users/tester/Desktop/Project Repo/mrd_automation/apachejmeter/jmeterPropertyFiles";
            // Both files load into the same Properties object, so any key in report.properties
            // replaces the same key from RON.properties.
            String p = dir + "/RON.properties";
            input = new FileInputStream(p);
            prop.load(input);
            input.close();

            p = dir + "/report.properties";
            input = new FileInputStream(p);
            prop.load(input);

            // These values overwrite any ids from the files, so the printed order and parcel carry
            // id 1 and barcode S1.
            prop.setProperty("SHIPMENTID2", "1");
            prop.setProperty("ORDERID2", "1");
            prop.setProperty("PARCELID2", "1");

            Takealot_Delivery td = new Takealot_Delivery(prop);
            System.out.println(td.order("EXP").toJSONString());
            System.out.println(td.getParcel().toJSONString());

        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            System.out.println("Error \n" + ex.toString());
        } finally {
            // Only the second stream can still be open here, because the first is closed before
            // the variable is reused.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    
    
    public String getUnixTimestamp() {
        // The offset is 3*60*60*1000 = 10,800,000 ms, and the Date wrapper hands back the same
        // millisecond value.
        java.sql.Date dt = new java.sql.Date(System.currentTimeMillis() + (3 * 60 * 60 * 1000));//shifted by three hours
        return String.valueOf(dt.getTime());
    }
        ///convert a LocalDate to a unix timestamp string in milliseconds
    public String getDateUnixTimestamp(LocalDate _date) {
         // java.sql.Date.valueOf takes midnight of that day in the JVM default time zone, so the
         // result changes with that zone.
         java.util.Date myDate = java.sql.Date.valueOf( _date );
        return String.valueOf(myDate.getTime());
    }
    

}
