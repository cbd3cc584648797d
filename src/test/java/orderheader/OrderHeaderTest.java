/*
 * Runs OrderHeader.main with a properties folder and checks the two JSON lines it prints, what it
 * writes to the error stream when the folder is missing, and the two timestamp helpers. Output is
 * captured by swapping System.out and System.err for in-memory streams and then restoring them.
 */
package orderheader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.LocalDate;
import java.time.ZoneId;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.Test;

class OrderHeaderTest {

    // Runs main with the given arguments and returns what it printed to out and to err.
    private static String[] run(String... args) {
        // The original streams are kept so that the finally block can restore them even if main
        // throws; otherwise later tests would print into a buffer nobody reads.
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
        System.setOut(new PrintStream(o));
        System.setErr(new PrintStream(e));
        try {
            OrderHeader.main(args);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return new String[]{o.toString(), e.toString()};
    }

    @Test
    void mainPrintsExpOrderAndParcelFromTheShippedProperties() throws Exception {
        // The pattern \\R splits on any line break, so the check holds on every platform; the
        // first line is the order and the second is the parcel.
        String[] lines = run("jmeterPropertyFiles")[0].split("\\R");
        JSONParser pars = new JSONParser();
        JSONObject order = (JSONObject) pars.parse(lines[0]);
        JSONObject parcel = (JSONObject) pars.parse(lines[1]);

        JSONObject ship = (JSONObject) order.get("shipment");
        assertEquals("EXP", ship.get("courier"));
        // json-simple parses whole numbers as Long, so the expected ids are written as 1L.
        assertEquals(1L, ship.get("id"));
        assertEquals(1L, ((JSONObject) order.get("order")).get("id"));
        assertEquals("Ron", ((JSONObject) order.get("customer")).get("first_name"));
        JSONObject p = (JSONObject) parcel.get("parcel");
        assertEquals(1L, p.get("id"));
        assertEquals("S1", p.get("barcode"));
        assertEquals(1L, ((JSONObject) parcel.get("shipment")).get("id"));
    }

    @Test
    void mainPrintsTheStackTraceOfAMissingPropertiesFile() {
        String[] printed = run("no-such-folder");
        assertEquals("", printed[0]);
        // The printed error text is passed as the failure message, so a failing run shows what
        // main wrote.
        assertTrue(printed[1].contains("FileNotFoundException"), printed[1]);
    }

    @Test
    void timestamps() {
        OrderHeader oh = new OrderHeader();
        long before = System.currentTimeMillis();
        long stamp = Long.parseLong(oh.getUnixTimestamp());
        long after = System.currentTimeMillis();
        // The stamp is expected to lie three hours ahead of now: 3 * 60 * 60 * 1000 = 10,800,000
        // ms added to clock readings taken just before and just after the call.
        long threeHours = 3 * 60 * 60 * 1000L;
        assertTrue(stamp >= before + threeHours && stamp <= after + threeHours);

        // A leap day is checked against midnight in the JVM's default zone, in epoch milliseconds.
        LocalDate date = LocalDate.of(2024, 2, 29);
        assertEquals(String.valueOf(date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()),
                oh.getDateUnixTimestamp(date));
    }
}
