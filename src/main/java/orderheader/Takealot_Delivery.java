/*
 * Builds order-header and parcel JSON objects by reading template JSON files from disk and
 * overwriting chosen fields with values held in this object's fields. The properties constructor
 * fills those fields: ids, customer, branch, address, weight, barcode and courier folder. orderEXP
 * picks a template by journey type, and getParcel fills the parcel template. Template paths join
 * the working directory, filepath, path_prefix from set3PL and orderFile, so filepath and
 * path_prefix must be set before an order is built. getParcel advances the parcel id and barcode
 * after each call, so successive parcels get consecutive ids.
 */
package orderheader;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class Takealot_Delivery {

    /**
     * parcelid also feeds the barcode, and return_id feeds the exchange return order and the
     * shipment rrn_id.
     */
    private int parcelid, orderid, shipmentid, optionId, return_id;

    /**
     * These coordinates are defaults until setAddress replaces them; cod_total is written onto the
     * order by orderEXP.
     */
    double latitude = -33.93848, longitude = 18.40429, cod_total;//coordinates for Cape Town
    double weight = 25d;//weight of the item

    /**
     * Put in front of the parcel number, so parcel 7 gives barcode "S7".
     */
    private char prefix_barcode = 'S';
    public String barcode, filepath;
    //EXP is the default order type folder
    public String path_prefix = "EXP/", firstname, lastname, tel, email, volumetric;
    public String orderFile;
    public String date_Expected, estimated_delivery, deliver_not_after, shipping_date;
    public String city, hubcode, branch_name, warehouse, suburb, postal, street, addressType;
    public boolean require_id = true, wrong_source_warehouse = false, is3PL = false;
    /**
     * Hub codes, compared after upper-casing, whose templates come from a folder named after the
     * hub instead of EXP/.
     */
    public List<String> third_party_courier = Arrays.asList("DPD", "FNF", "SKY", "FEX");

    /**
     * Kept so the constructor can read every setting from it.
     */
    Properties prop;

    /**
     * Every field keeps its declared default here, so filepath, orderFile and the ids must be set
     * through setters before any JSON is built.
     */
    public Takealot_Delivery() {

    }

    /**
     * paramterized constructor
     *
     * @param p passed in properties
     */
    public Takealot_Delivery(Properties p) {
        // Each step reads one setting in order. A NumberFormatException or NullPointerException,
        // from a missing key or a number that won't parse, skips every later step and sets
        // optionId to 0, so fields after the failing step keep their defaults.
        try {
            prop = p;
            setShipmentid(Integer.parseInt(prop.getProperty("SHIPMENTID2")));
            setOrderid(Integer.parseInt(prop.getProperty("ORDERID2")));
            setParcelid(Integer.parseInt(prop.getProperty("PARCELID2")));

            setUser(prop.getProperty("customerFirstName"),
                    prop.getProperty("customerLastName"),
                    prop.getProperty("telNo1"),
                    prop.getProperty("email"));//setting user details

            volumetric = prop.getProperty("volumetrics");//setting the volumetrics here 
            // cod_total must be a parsable double; if it is missing, the dates, branch, address
            // and everything after stay unset.
            cod_total = Double.parseDouble(prop.getProperty("cod_total"));

            setDeliverydate("2018-03-30 17:00:00",
                    "2018-03-30 17:00:00",
                    "2018-03-30 17:00:00",
                    "2018-03-30 17:00:00");

            // The city property serves both as the branch name and as the address city.
            setBranch(prop.getProperty("hub"),
                    prop.getProperty("city"),
                    prop.getProperty("warehouse"));
            setAddress(prop.getProperty("street"),
                    prop.getProperty("suburb"),
                    prop.getProperty("postalCode"),
                    prop.getProperty("city"),
                    Double.parseDouble(prop.getProperty("longitude")),
                    Double.parseDouble(prop.getProperty("latitude")),
                    prop.getProperty("address_type"));

            setFilepath(prop.getProperty("order_header_path"));
            weight = Double.parseDouble(prop.getProperty("weight"));
            // The barcode and return id both reuse PARCELID2, so PARCELID2=1 gives barcode "S1"
            // and return id 1.
            setBarcode(Integer.parseInt(prop.getProperty("PARCELID2")));
            set_return_id(Integer.parseInt(prop.getProperty("PARCELID2")));
            // A missing hub makes set3PL throw NullPointerException, which the catch below turns
            // into optionId 0, leaving path_prefix at "EXP/".
            set3PL(prop.getProperty("hub"));
            // An empty optionId property gives 0; a missing one makes length() throw, and the
            // catch also turns that into 0.
            int option = prop.getProperty("optionId").length() > 0 ? Integer.parseInt(prop.getProperty("optionId")) : 0;
            set_optionId(option);
        } catch (NumberFormatException | NullPointerException e) {
            //string might be empty and throw error when converted to int
            set_optionId(0);
        } catch (Exception ex) {
            System.out.println("Error \n" + ex.toString());
        }
    }

    /**
     * Sets the barcode and parcel id and returns that parcel, built as getParcel builds it.
     */
    public JSONObject parcel(int b, int p) throws IOException {
        setBarcode(b);
        setParcelid(p);
        return getParcel();
    }

    public String getPath() {
        // filepath is joined with no separator, so it needs a trailing slash: filepath "json/",
        // hub "DPD" and orderFile "exp.json" give <user.dir>/json/DPD/exp.json.
        return System.getProperty("user.dir") + "/" + filepath + path_prefix + orderFile();
    }

    public String orderFile() {
        return orderFile;
    }

    public int get_return_id() {
        return return_id;
    }

    public String getFilepath() {
        return filepath;
    }

    public int getParcelid() {
        return parcelid;
    }

    public String getBarcode() {
        return barcode;
    }

    public int getOrderid() {
        return orderid;
    }

    public int getoptionId() {
        return optionId;
    }

    public String getRRN() {
        // Each part uses a fresh Random: the first digit is 0 to 8 and the second number 0 to
        // 9998, for example RRN-efc3-421.
        return "RRN-efc" + new Random().nextInt(9) + "-" + new Random().nextInt(9999);
    }

//setters for json objects
    private JSONObject getAddressObject(JSONObject tal) {
        // The template's address_parts map is edited in place, and both its address and street
        // keys take the street value.
        JSONObject address_ = (JSONObject) tal.get("address");
        JSONObject address_parts = (JSONObject) address_.get("address_parts");
        //modify json
        address_parts.put("city", city);
        address_parts.put("address", street);
        address_parts.put("street", street);
        address_parts.put("latitude", latitude);
        address_parts.put("longitude", longitude);
        address_parts.put("suburb", suburb);
        address_parts.put("postalcode", postal);
        address_parts.put("address_type", addressType);
        //replace old address_parts with the modified one
        address_.put("address_parts", address_parts);

        return address_;
    }

    private JSONObject getCustomerObject(JSONObject tal) {
        // Returns the template's own customer map after overwriting its four contact fields in
        // place.
        JSONObject customer = (JSONObject) tal.get("customer");
        customer.put("first_name", firstname);
        customer.put("last_name", lastname);
        customer.put("telno1", tel);
        customer.put("email", email);
        return customer;
    }

//all the setters are here:
    public void setFilepath(String p) {
        this.filepath = p;
    }

    public void setorderFile(String f) {
        this.orderFile = f;
    }

    public void setwarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    public void set_optionId(int optionId) {
        this.optionId = optionId;
    }

    public void set_return_id(int r) {
        this.return_id = r;
    }

    public void setParcelid(int p) {
        this.parcelid = p;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public void setBarcode(int p) {
        // Joins the char prefix and the number as text rather than adding them numerically.
        this.barcode = prefix_barcode + "" + p;
    }

    public void set_require_id(boolean n) {
        this.require_id = n;
    }

    public void set_wrong_source_warehouse(boolean n) {
        this.wrong_source_warehouse = n;
    }

    public void setAddress(String st, String s, String p, String c, double ln, double lt, String adtype) {
        city = c;
        suburb = s;
        postal = p;
        street = st;
        latitude = lt;
        longitude = ln;
        addressType = adtype;
    }

    public void setUser(String firstname, String lastname, String tel, String email) {
        this.firstname = firstname;
        this.lastname = lastname;
        this.tel = tel;
        this.email = email;
    }

    public void setDeliverydate(String e, String es, String n, String s) {
        date_Expected = e;
        estimated_delivery = es;
        deliver_not_after = n;
        shipping_date = s;
    }

    public void setBranch(String h, String b, String w) {
        hubcode = h;
        branch_name = b;
        warehouse = w;
    }

    public void setShipmentid(int s) {
        this.shipmentid = s;
    }

    public void set3PL(String hub) {
        // Upper-casing first means "dpd" matches and sets path_prefix to "DPD/"; any hub not in
        // the list gives "EXP/".
        hub = hub.toUpperCase();
        this.path_prefix = "EXP";
        is3PL = third_party_courier.contains(hub);
        path_prefix = is3PL ? hub + "/" : "EXP/";

    }

    /**
     * The use of order tyoe to determine the destination of the json path
     *
     * @param type the input parameter type: RRN, XCH or EXP
     * @return JSONObject, for the order header for the given journey type.
     * @throws IOException
     */
    public JSONObject orderEXP(String type) throws IOException {
        // journey is 0 for EXP or an unrecognised type, 1 for XCH and 2 for RRN.
        int journey = 0;
        JSONObject tal = new JSONObject();
        // Used when type is null, empty or unrecognised; journey then stays 0 and the EXP steps
        // run on orderjson.json.
        setorderFile("orderjson.json");//default order type
        if (type != null && !type.isEmpty()) {
            if (type.equalsIgnoreCase("EXP")) {
                this.setorderFile("exp.json");
                journey = 0;
            } else if (type.equalsIgnoreCase("XCH")) {
                this.setorderFile("xch.json");
                journey = 1;
            } else if (type.equalsIgnoreCase("RRN")) {
                this.setorderFile("rrn.json");
                journey = 2;
                // The RRN template has its own layout, so its separate builder's result is
                // returned and none of the steps below run.
                return getRRNOrder(orderFile());
            }
        }

        // Other IOExceptions reach the caller; a parse error or missing file prints a message and
        // returns the empty object created above.
        try (FileReader reader = new FileReader(this.getPath())) {

            JSONParser pars = new JSONParser();
            tal = (JSONObject) pars.parse(reader);
            JSONObject return_rrn = (JSONObject) tal.get("return");
            tal.put("customer", getCustomerObject(tal));

            // Only an exchange sets the return order id and a fresh RRN; for other types the
            // template's return entry is put back unchanged.
            if (journey == 1) {
                JSONObject return_order = (JSONObject) return_rrn.get("order");
                return_order.put("id", get_return_id());
                return_rrn.put("order", return_order);
                return_rrn.put("rrn", getRRN());
            }
            tal.put("return", return_rrn);

            JSONArray items = (JSONArray) tal.get("items");
            // Only the first item's weight bracket is replaced, and removing then re-adding at
            // index 0 keeps the item in place.
            JSONObject item_weight = (JSONObject) items.get(0);
            item_weight.put("item_weight_bracket", volumetric);
            items.remove(0);
            items.add(0, item_weight);
            tal.put("items", items);
            //sending optionId
            if (optionId > 0) {
                tal.put("optionId", optionId);
            }

            JSONObject ship = (JSONObject) tal.get("shipment");
            // Shipment id and warehouse come from the constructor's SHIPMENTID2 and warehouse
            // properties or from setwarehouse.
            ship.put("id", shipmentid);
            ship.put("warehouse", warehouse);
            if (journey == 1) {
                ship.put("rrn_id", get_return_id());
            }
            tal.put("shipment", ship);
            tal.put("address", this.getAddressObject(tal));

            JSONObject order = (JSONObject) tal.get("order");
            order.put("id", orderid);
            order.put("cod_total", cod_total);

            tal.put("order", order);

        } catch (ParseException | FileNotFoundException e) {
            System.out.println("Order Header Json is corrupted, please check the OrderHeader jar file\n\n" + e);
        }

        return tal;
    }

    public JSONObject getParcel() throws IOException {

        JSONObject tal = new JSONObject();
        // The parcel template sits directly under filepath, not under the courier folder chosen by
        // set3PL.
        try (FileReader reader = new FileReader(System.getProperty("user.dir") + "/" + filepath + "parcel.json")) {

            JSONParser pars = new JSONParser();
            tal = (JSONObject) pars.parse(reader);
            JSONObject parcel_ = (JSONObject) tal.get("parcel");
            JSONObject dimensions_ = (JSONObject) parcel_.get("dimensions");
            dimensions_.put("weight", weight);
            parcel_.put("dimensions", dimensions_);
            parcel_.put("barcode", getBarcode());
            parcel_.put("id", getParcelid());
            tal.put("parcel", parcel_);

            JSONObject ship = (JSONObject) tal.get("shipment");
            ship.put("warehouse", warehouse);
            ship.put("id", shipmentid);
            tal.put("shipment", ship);

            // Advancing after the build means the returned parcel carries the old values: it holds
            // id 1 and barcode S1, then the fields become 2 and S2 for the next call.
            setParcelid(getParcelid() + 1);
            setBarcode(getParcelid());

        } catch (ParseException | FileNotFoundException e) {
            System.out.println("Parcel  Header Json is corrupted, please check the OrderHeader jar file\n\n" + e);
        }

        return tal;
    }

    public JSONObject order() throws IOException {
        // A null type takes the orderjson.json default with EXP handling.
        return orderEXP(null);
    }

    public JSONObject order(String type) throws IOException {
        return orderEXP(type);
    }

    public JSONObject getRRNOrder(String file_) {
        // Setting orderFile lets getPath resolve this file under the current path_prefix.
        this.setorderFile(file_);
        JSONObject tal = new JSONObject();
        try (FileReader reader = new FileReader(getPath())) {
            JSONParser pars = new JSONParser();
            tal = (JSONObject) pars.parse(reader);
            tal.put("customer", getCustomerObject(tal));
            JSONObject return_rrn = (JSONObject) tal.get("return");
            return_rrn.put("rrn", getRRN());
            tal.put("return", return_rrn);

            // Unlike orderEXP, this fills the shipping map with the hub code and leaves items,
            // cod_total and optionId as the template has them.
            JSONObject shipping = (JSONObject) tal.get("shipping");
            shipping.put("mrd_branch_code", hubcode);
            tal.put("shipping", shipping);

            JSONObject ship = (JSONObject) tal.get("shipment");
            ship.put("id", shipmentid);
            ship.put("warehouse", warehouse);
            tal.put("shipment", ship);
            tal.put("address", this.getAddressObject(tal));

            JSONObject order = (JSONObject) tal.get("order");
            order.put("id", orderid);
            tal.put("order", order);

        } catch (ParseException | FileNotFoundException e) {
            System.out.println("Order Header Json is corrupted, please check the OrderHeader jar file\n\n" + e);
        } catch (IOException e) {
            System.out.println("Order Header Json is corrupted, please check the OrderHeader jar file\n\n" + e);
        }

        return tal;
    }
}
