/*
 * Builds Takealot_Delivery from the shipped RON and report properties and checks the order JSON it
 * fills for each order type (EXP, XCH, RRN and the default) and the parcel JSON. It also checks
 * courier choice by hub, optionId parsing, the empty object returned when the template path is
 * wrong, the return reference format, and use through setters alone. Most tests start from props()
 * and override a single key through delivery(key, value).
 */
package orderheader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Properties;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.jupiter.api.Test;

class Takealot_DeliveryTest {

    /**
     * Matches RRN-efc, then one digit, a dash and one or more digits; the backslashes are doubled
     * for the Java string.
     */
    private static final String RRN = "RRN-efc\\d-\\d+";

    // The shipped properties, loaded as main loads them.
    private static Properties props() throws IOException {
        Properties prop = new Properties();
        try (FileInputStream ron = new FileInputStream("jmeterPropertyFiles/RON.properties");
                FileInputStream report = new FileInputStream("jmeterPropertyFiles/report.properties")) {
            prop.load(ron);
            // report.properties is loaded second, so any key present in both files takes its value
            // from report.
            prop.load(report);
        }
        return prop;
    }

    private static Takealot_Delivery delivery(String key, String value) throws IOException {
        // Each call rereads the files, so an override made in one test never reaches another.
        Properties prop = props();
        prop.setProperty(key, value);
        return new Takealot_Delivery(prop);
    }

    private static JSONObject get(JSONObject o, String... keys) {
        for (String k : keys) {
            // A missing key yields null, and the next step then throws NullPointerException.
            o = (JSONObject) o.get(k);
        }
        return o;
    }

    // Checks what EXP, XCH and the default order share.
    private static void assertFilledAsExp(JSONObject tal) {
        assertEquals("Ron", get(tal, "customer").get("first_name"));
        assertEquals("Small", ((JSONObject) ((JSONArray) tal.get("items")).get(0)).get("item_weight_bracket"));
        // These values come back as Integer and Double rather than Long, so int and double
        // literals are compared.
        assertEquals(3, tal.get("optionId"));
        assertEquals(1001, get(tal, "shipment").get("id"));
        assertEquals("CPT", get(tal, "shipment").get("warehouse"));
        JSONObject parts = get(tal, "address", "address_parts");
        assertEquals("12 Long Street", parts.get("street"));
        assertEquals(-33.92584, parts.get("latitude"));
        assertEquals(18.42322, parts.get("longitude"));
        assertEquals(2001, get(tal, "order").get("id"));
        assertEquals(499.99, get(tal, "order").get("cod_total"));
    }

    @Test
    void expressOrderIsFilledFromTheProperties() throws IOException {
        JSONObject tal = new Takealot_Delivery(props()).order("EXP");
        assertFilledAsExp(tal);
        assertEquals("EXP", get(tal, "shipment").get("courier"));
    }

    @Test
    void optionIdRules() throws IOException {
        Takealot_Delivery empty = delivery("optionId", "");
        JSONObject tal = empty.order("EXP");
        // An empty optionId leaves the key out of the order, while the rest of the order is still
        // filled.
        assertFalse(tal.containsKey("optionId"));
        assertEquals(1001, get(tal, "shipment").get("id"));

        // A non-numeric SHIPMENTID2 or optionId makes getoptionId return 0 instead of throwing.
        assertEquals(0, delivery("SHIPMENTID2", "abc").getoptionId());
        assertEquals(0, delivery("optionId", "x").getoptionId());
    }

    @Test
    void exchangeOrderCarriesTheReturn() throws IOException {
        // The type is matched without regard to case, so "xch" acts as XCH; the exchange adds a
        // return with its own order id, and the shipment's rrn_id repeats that id.
        JSONObject tal = new Takealot_Delivery(props()).order("xch");
        assertFilledAsExp(tal);
        assertEquals(3001, get(tal, "return", "order").get("id"));
        assertTrue(((String) get(tal, "return").get("rrn")).matches(RRN));
        assertEquals(3001, get(tal, "shipment").get("rrn_id"));
    }

    @Test
    void returnOrderCarriesTheHubAndNoCodTotal() throws IOException {
        JSONObject tal = new Takealot_Delivery(props()).order("RRN");
        assertEquals("Smith", get(tal, "customer").get("last_name"));
        assertTrue(((String) get(tal, "return").get("rrn")).matches(RRN));
        // A return order takes the hub as the shipping branch, drops cod_total and has no items
        // list.
        assertEquals("CPT", get(tal, "shipping").get("mrd_branch_code"));
        assertEquals(1001, get(tal, "shipment").get("id"));
        assertEquals(2001, get(tal, "order").get("id"));
        assertFalse(get(tal, "order").containsKey("cod_total"));
        assertFalse(tal.containsKey("items"));
    }

    @Test
    void defaultOrderReadsOrderjson() throws IOException {
        Takealot_Delivery td = new Takealot_Delivery(props());
        assertFilledAsExp(td.order());
        assertEquals("orderjson.json", td.orderFile());
        // An empty or unknown type falls back to the default template. The order("EXP") call made
        // first shows that an earlier type choice does not carry over.
        for (String type : new String[]{"", "ABC"}) {
            td.order("EXP");
            assertFilledAsExp(td.order(type));
            assertEquals("orderjson.json", td.orderFile());
        }
    }

    @Test
    void courierRouting() throws IOException {
        // The hub picks the courier: lower-case dpd gives DPD, and FEX gives FEX on a return,
        // while JHB leaves the courier as EXP on an exchange.
        assertEquals("DPD", get(delivery("hub", "dpd").order("EXP"), "shipment").get("courier"));
        assertEquals("FEX", get(delivery("hub", "FEX").order("RRN"), "shipment").get("courier"));
        assertEquals("EXP", get(delivery("hub", "JHB").order("XCH"), "shipment").get("courier"));
    }

    @Test
    void nextParcel() throws IOException {
        // With PARCELID2 set to 1, each getParcel call advances both the id and the S-prefixed
        // barcode by one, while the weight and shipment id stay the same.
        Takealot_Delivery td = delivery("PARCELID2", "1");
        JSONObject first = td.getParcel();
        JSONObject second = td.getParcel();
        assertEquals(1, get(first, "parcel").get("id"));
        assertEquals("S1", get(first, "parcel").get("barcode"));
        assertEquals(2.5, get(first, "parcel", "dimensions").get("weight"));
        assertEquals(1001, get(first, "shipment").get("id"));
        assertEquals(2, get(second, "parcel").get("id"));
        assertEquals("S2", get(second, "parcel").get("barcode"));
    }

    @Test
    void givenParcel() throws IOException {
        // parcel(7, 5) gives barcode S7 and id 5, so the first argument feeds the barcode and the
        // second feeds the id.
        JSONObject tal = new Takealot_Delivery(props()).parcel(7, 5);
        assertEquals(5, get(tal, "parcel").get("id"));
        assertEquals("S7", get(tal, "parcel").get("barcode"));
        assertEquals(2.5, get(tal, "parcel", "dimensions").get("weight"));
        assertEquals(1001, get(tal, "shipment").get("id"));
    }

    @Test
    void missingTemplateGivesAnEmptyObject() throws IOException {
        // With order_header_path pointing at a missing folder, each builder prints a
        // corrupted-template message to out and returns an empty object instead of throwing.
        Takealot_Delivery td = delivery("order_header_path", "no-such-folder/");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            assertTrue(td.order("EXP").isEmpty());
            assertTrue(td.order("RRN").isEmpty());
            assertTrue(td.getParcel().isEmpty());
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("Order Header Json is corrupted"));
        // The doubled space matches the printed text exactly.
        assertTrue(printed.toString().contains("Parcel  Header Json is corrupted"));
    }

    @Test
    void returnReference() {
        assertTrue(new Takealot_Delivery().getRRN().matches(RRN));
    }

    @Test
    void scriptedUseWithTheSetters() throws IOException {
        // Without properties, the object is filled only through the setters; since no optionId is
        // set, none appears in the order, and the parcel barcode follows setBarcode.
        Takealot_Delivery td = new Takealot_Delivery();
        td.setFilepath("templates/");
        td.setUser("Ann", "Lee", "0115550100", "ann@example.com");
        td.setBranch("JHB", "Johannesburg", "JHB");
        td.setAddress("1 Main Road", "Rosebank", "2196", "Johannesburg", 28.04, -26.14, "business");
        td.setShipmentid(8);
        td.setOrderid(9);
        td.setParcelid(4);
        td.setBarcode(4);

        JSONObject tal = td.order("EXP");
        assertEquals("Ann", get(tal, "customer").get("first_name"));
        assertEquals(8, get(tal, "shipment").get("id"));
        assertEquals(9, get(tal, "order").get("id"));
        assertFalse(tal.containsKey("optionId"));
        assertEquals("S4", get(td.getParcel(), "parcel").get("barcode"));
    }
}
