// Stand-in for the booking back end (EventService, ReservationHotelService and RestaurantService
// .asmx), which cannot be had here. JDK only: java stubs/server/BookingServer.java, run from the
// project's root. It answers SOAP 1.1 calls from booking.xml beside it, on the address that
// src/main/res/values/strings.xml names in phone_service_host, and serves images/ and the
// confirmation PDFs it writes.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class BookingServer {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final Path HOME = Path.of("stubs", "server");

    /** The e-mails SendForgotPassword sent, and the devices RegisterDevice recorded. */
    public static final List<String> mails = new CopyOnWriteArrayList<>();
    public static final List<String> devices = new CopyOnWriteArrayList<>();

    static Document data;
    static HttpServer http;
    static String base;
    static final Map<String, byte[]> confirmations = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        System.out.println("Booking back end on " + start());
    }

    /** Loads booking.xml afresh, starting the server the first time; returns its address. */
    public static synchronized String start() throws Exception {
        data = parse(new InputSource(HOME.resolve("booking.xml").toUri().toString()));
        mails.clear();
        devices.clear();
        if (http == null) {
            for (Element string : children(parse(new InputSource(Path.of("src/main/res/values/strings.xml").toUri().toString())).getDocumentElement(), "string"))
                if (string.getAttribute("name").equals("phone_service_host"))
                    base = string.getTextContent().trim();
            URI uri = URI.create(base);
            http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            http.createContext("/", BookingServer::handle);
            http.start();
        }
        return base;
    }

    public static synchronized void stop() {
        http.stop(0);
        http = null;
    }

    static Document parse(InputSource source) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(source);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        byte[] body;
        String type = "text/xml; charset=utf-8";
        try {
            if (path.startsWith("/images/")) {
                body = Files.readAllBytes(HOME.resolve("images").resolve(Path.of(path).getFileName()));
                type = "image/png";
            } else if (path.startsWith("/confirmation/")) {
                body = confirmations.get(Path.of(path).getFileName().toString());
                type = "application/pdf";
                if (body == null)
                    throw new IOException("no confirmation " + path);
            } else {
                body = soap(path.substring(1).replace("Service.asmx", ""), exchange).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = path.endsWith(".asmx") ? 500 : 404;
            body = envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>" + body
                + "</soap:Body></soap:Envelope>";
    }

    /** One call: the header and the request's children, answered .NET style, or a fault. */
    static String soap(String namespace, HttpExchange exchange) throws Exception {
        Element root = parse(new InputSource(exchange.getRequestBody())).getDocumentElement();
        // A request whose envelope has no Header is answered with a fault here, although SOAP 1.1
        // makes the Header optional: first(root, "Header") yields null, and the lookup of its
        // first child then throws.
        Element header = first(first(root, "Header"));
        Element request = first(first(root, "Body"));
        String method = request.getLocalName();
        if (!(namespace + "/" + method).equals(exchange.getRequestHeaders().getFirst("SOAPAction").replace("\"", "")))
            throw new IllegalArgumentException("SOAPAction does not match " + namespace + "/" + method);
        Map<String, String> call = new HashMap<>();
        for (Element element : children(header, null))
            call.put(element.getLocalName(), element.getTextContent());
        for (Element element : children(request, null))
            call.put(element.getLocalName(), element.getTextContent());
        String result = new Call(call).answer(namespace + "/" + method);
        return envelope("<" + method + "Response xmlns=\"" + namespace + "\">"
                + (result == null ? "" : "<" + method + "Result>" + result + "</" + method + "Result>") + "</" + method + "Response>");
    }

    /** One request: its header and parameters, and the answer computed from the data. */
    static class Call {
        final Map<String, String> in;
        final boolean french;

        Call(Map<String, String> in) {
            this.in = in;
            french = "French".equals(in.get("Language"));
        }

        String answer(String action) throws Exception {
            switch (action) {
            case "Event/GetEvents":
                return list(all("event"), "EventEntity", this::event);
            case "Event/GetEvent":
                Element event = find("event", "Guid", in.get("eventGuid"));
                return event == null ? null : event(event);
            case "Event/GetVIParisLocations":
                return list(all("venue"), "VIParisLocationEntity", v -> fields(v, "Id", "Rank", "Latitude", "Longitude", "Name", "LogoUrl", "LocationGuid"));
            case "Event/GetHotels":
                return list(hotels("Events", need("EventGuid"), false), "HotelPhoneEntity", this::hotel);
            case "Event/GetHotelsRoomsAvailable":
                return list(hotels("Events", need("EventGuid"), true), "HotelPhoneEntity", this::hotel);
            case "Event/GetVIParisHotels":
                return list(hotels("Venues", need("VIParisID"), false), "HotelPhoneEntity", this::hotel);
            case "Event/GetHotel":
                return hotelDetail(find("hotel", "Guid", in.get("hotelGuid")));
            case "Event/GetSchedule":
                return list(children(scope(), "schedule"), "SchedulePhoneEntity",
                        s -> fields(s, "Title", "Description", "StartDate", "EndDate", "Location", "ImageUrl"));
            case "Event/GetVIParisHotelsSummary":
                return summary(hotels("Venues", need("VIParisID"), false));
            case "Event/GetInformation":
                return list(children(scope(), "news"), "InformationPhoneEntity", n -> fields(n, "Title", "ImageUrl", "Description", "InformationDate"));
            case "Event/RegisterDevice":
                devices.add(in.get("DeviceTypeGuid") + " " + in.get("ApplicationName"));
                return null;
            case "ReservationHotel/GetCurrentPerson":
                Element person = person();
                return person == null ? null : fields(person, "Firstname", "Lastname", "Gender");
            case "ReservationHotel/GetReservations":
                return list(reservations(r -> r.getAttribute("Event").equalsIgnoreCase(need("EventGuid"))), "ReservationHotelPhoneEntity", this::reservation);
            case "ReservationHotel/GetAllReservations":
                return list(reservations(r -> find("event", "Guid", r.getAttribute("Event")).getAttribute("CityGuid").equalsIgnoreCase(in.get("cityGuid"))),
                        "ReservationHotelPhoneEntity", this::reservation);
            case "ReservationHotel/GetUpdateReservationInformation":
                return updateInformation();
            case "ReservationHotel/UpdateReservation":
                return update();
            case "ReservationHotel/GetConfirmation":
                return confirmation();
            case "ReservationHotel/SendForgotPassword":
                Element owner = find("person", "Email", in.get("email"));
                if (owner != null)
                    mails.add(owner.getAttribute("Email") + ": your password is " + owner.getAttribute("Password"));
                return String.valueOf(owner != null);
            case "Restaurant/GetRestaurants":
                return list(all("restaurant"), "RestaurantPhoneEntity", this::restaurant);
            case "Restaurant/GetRestaurantDetail":
                Element restaurant = find("restaurant", "Id", in.get("restaurantId"));
                return restaurant == null ? null : restaurant(restaurant) + fields(restaurant, "Address", "City", "PostalCode", "Phone", "Fax", "Email",
                        "Website", "OpeningHours", "MenuPrice", "IndoorDescription", "IndoorCapacity", "OutdoorDescription", "OutdoorCapacity",
                        "OtherImageUrl", "OutdoorImageUrl");
            default:
                throw new IllegalArgumentException("Unknown method " + action);
            }
        }

        String need(String name) {
            String value = in.get(name);
            if (value == null || value.isEmpty())
                throw new IllegalArgumentException(name + " is required");
            return value;
        }

        /** The event of the header, or else its venue. */
        Element scope() {
            Element scope = in.containsKey("EventGuid") ? find("event", "Guid", in.get("EventGuid")) : find("venue", "Id", need("VIParisID"));
            if (scope == null)
                throw new IllegalArgumentException("Unknown event or venue");
            return scope;
        }

        /** The element's attributes as child elements, French where asked and there is one; URLs point here. */
        String fields(Element element, String... names) {
            StringBuilder xml = new StringBuilder();
            for (String name : names) {
                String value = french && element.hasAttribute(name + "FR") ? element.getAttribute(name + "FR") : element.getAttribute(name);
                if (element.hasAttribute(name))
                    xml.append(field(name, name.endsWith("Url") ? base + "images/" + value : value));
            }
            return xml.toString();
        }

        String event(Element event) {
            return fields(event, "Guid", "LocationGuid", "Name", "LocationName", "Latitude", "Longitude", "LogoUrl");
        }

        String hotel(Element hotel) {
            return fields(hotel, "Guid", "Category", "CategoryRank", "Name", "Latitude", "Longitude", "HotelImageUrl", "StarsCount", "Website");
        }

        List<Element> hotels(String scope, String key, boolean onlyAvailable) {
            List<Element> hotels = new ArrayList<>();
            for (Element hotel : all("hotel")) {
                boolean available = false;
                for (Element room : children(hotel, "room"))
                    available |= Integer.parseInt(room.getAttribute("Available")) > 0;
                if (Arrays.asList(hotel.getAttribute(scope).toLowerCase().split(" ")).contains(key.toLowerCase()) && (available || !onlyAvailable))
                    hotels.add(hotel);
            }
            return hotels;
        }

        /** The detail, with walking, driving and metro figures from the hotel's distance to the location. */
        String hotelDetail(Element hotel) {
            if (hotel == null)
                return null;
            Element location = find("event", "LocationGuid", in.get("eventlocationGuid"));
            if (location == null)
                location = find("venue", "LocationGuid", in.get("eventlocationGuid"));
            if (location == null)
                throw new IllegalArgumentException("Unknown location");
            double km = distance(hotel, location);
            StringBuilder images = new StringBuilder();
            for (Element image : children(hotel, "image"))
                images.append(field("string", base + "images/" + image.getTextContent()));
            return hotel(hotel) + fields(hotel, "Description", "HowToAccess", "HowToAccessFR", "Address", "City", "Phone", "Rating", "RoomImageUrl")
                    + field("MetroTiming", String.valueOf(Math.round(km * 3) + 8)) + field("DrivingTiming", String.valueOf(Math.round(km * 2.4) + 2))
                    + field("IsWalkingDistance", String.valueOf(km < 1.5)) + node("Images", images.toString());
        }

        /** Per star rating: the hotels and their rooms. */
        String summary(List<Element> hotels) {
            TreeMap<Integer, int[]> stars = new TreeMap<>();
            for (Element hotel : hotels) {
                int[] counts = stars.computeIfAbsent(Integer.valueOf(hotel.getAttribute("StarsCount")), s -> new int[2]);
                counts[0]++;
                for (Element room : children(hotel, "room"))
                    counts[1] += Integer.parseInt(room.getAttribute("Total"));
            }
            StringBuilder xml = new StringBuilder();
            for (Map.Entry<Integer, int[]> entry : stars.entrySet())
                xml.append(node("VIParisHotelsSummaryEntity", field("CategoryName", entry.getKey() == 0 ? "Residences" : entry.getKey() + " stars")
                        + field("Hotels", String.valueOf(entry.getValue()[0])) + field("Rooms", String.valueOf(entry.getValue()[1]))
                        + field("Stars", String.valueOf(entry.getKey()))));
            return xml.toString();
        }

        /** The person whose Username and Password the header carries, or null. */
        Element person() {
            Element person = find("person", "Login", in.get("Username"));
            return person != null && person.getAttribute("Password").equals(in.get("Password")) ? person : null;
        }

        List<Element> reservations(Predicate<Element> filter) {
            Element person = person();
            if (person == null)
                throw new IllegalArgumentException("Wrong username or password");
            List<Element> reservations = new ArrayList<>();
            for (Element reservation : all("reservation"))
                if (reservation.getAttribute("Person").equals(person.getAttribute("Guid")) && filter.test(reservation))
                    reservations.add(reservation);
            return reservations;
        }

        String reservation(Element reservation) {
            Element hotel = find("hotel", "Guid", reservation.getAttribute("Hotel"));
            Element room = find(children(hotel, "room"), "Guid", reservation.getAttribute("Room"));
            List<Element> guests = children(reservation, "guest");
            StringBuilder persons = new StringBuilder();
            for (Element guest : guests.subList(Math.min(1, guests.size()), guests.size()))
                persons.append(node("PersonReservationHotelPhoneEntity", guest(reservation, guest)));
            return fields(reservation, "Guid", "EventVisitorGuid", "EventHotelGuid", "ArrivalDate", "DepartureDate", "Deposit", "Balance",
                    "ReservationCode", "TotalDue", "IsPrebooking", "HasModificationPending")
                    + field("HotelGuid", hotel.getAttribute("Guid")) + field("HotelName", hotel.getAttribute("Name"))
                    + field("HotelDescription", hotel.getAttribute("Description")) + field("HotelRating", hotel.getAttribute("Rating"))
                    + field("HotelPhone", hotel.getAttribute("Phone")) + field("HotelCategory", hotel.getAttribute("Category"))
                    + fields(hotel, "Latitude", "Longitude", "Address", "City", "StarsCount", "HotelImageUrl", "RoomImageUrl")
                    + field("RoomCategory", room.getAttribute("Category")) + field("RoomType", room.getAttribute("Type"))
                    + (guests.isEmpty() ? "" : node("MainGuest", guest(reservation, guests.get(0)))) + node("Persons", persons.toString());
        }

        String guest(Element reservation, Element guest) {
            return node("Person", fields(guest, "Firstname", "Lastname", "Gender"))
                    + field("ArrivalDate", reservation.getAttribute("ArrivalDate")) + field("DepartureDate", reservation.getAttribute("DepartureDate"));
        }

        Element ownReservation(Predicate<Element> which) {
            List<Element> found = reservations(which);
            if (found.isEmpty())
                throw new IllegalArgumentException("Unknown reservation");
            return found.get(0);
        }

        /** The rooms of the reservation's hotel, the genders, and the event's arrival and departure windows. */
        String updateInformation() {
            Element reservation = ownReservation(r -> r.getAttribute("EventHotelGuid").equalsIgnoreCase(in.get("eventHotelGuid"))
                    && r.getAttribute("EventVisitorGuid").equalsIgnoreCase(in.get("eventVisitorGuid")));
            Element event = find("event", "Guid", reservation.getAttribute("Event"));
            return node("RoomsEntities", list(children(find("hotel", "Guid", reservation.getAttribute("Hotel")), "room"), "RoomPhoneEntity",
                    r -> fields(r, "Guid", "Name", "IsSingle", "IsDouble", "IsTwin")))
                    + node("GendersEntities", list(all("gender"), "GenderPhoneEntity", g -> fields(g, "Guid", "Name")))
                    + fields(event, "ArrivalStartDate", "ArrivalEndDate", "DepartureStartDate", "DepartureEndDate");
        }

        /** Stores the new dates, room and guests, and marks a change pending. */
        String update() {
            Element reservation = ownReservation(r -> r.getAttribute("Guid").equalsIgnoreCase(in.get("reservationHotelGuid")));
            Element event = find("event", "Guid", reservation.getAttribute("Event"));
            DateTimeFormatter form = DateTimeFormatter.ofPattern("dd/MM/yyyy");
            LocalDate arrival = LocalDate.parse(in.get("arrival"), form);
            LocalDate departure = LocalDate.parse(in.get("departure"), form);
            if (!departure.isAfter(arrival) || outside(arrival, event, "Arrival") || outside(departure, event, "Departure"))
                throw new IllegalArgumentException("Dates outside the allowed periods");
            Element room = find(children(find("hotel", "Guid", reservation.getAttribute("Hotel")), "room"), "Guid", in.get("roomGuid"));
            if (room == null)
                throw new IllegalArgumentException("Unknown room");
            reservation.setAttribute("ArrivalDate", arrival + "T00:00:00");
            reservation.setAttribute("DepartureDate", departure + "T00:00:00");
            reservation.setAttribute("Room", room.getAttribute("Guid"));
            reservation.setAttribute("HasModificationPending", "true");
            List<Element> guests = children(reservation, "guest");
            if (!"true".equals(reservation.getAttribute("IsPrebooking")))
                guest(reservation, guests.isEmpty() ? null : guests.get(0), "mainGuest");
            if (!in.get("otherGuestLastname").isEmpty())
                guest(reservation, guests.size() < 2 ? null : guests.get(1), "otherGuest");
            return reservation(reservation);
        }

        boolean outside(LocalDate date, Element event, String window) {
            return date.isBefore(LocalDateTime.parse(event.getAttribute(window + "StartDate")).toLocalDate())
                    || date.isAfter(LocalDateTime.parse(event.getAttribute(window + "EndDate")).toLocalDate());
        }

        void guest(Element reservation, Element guest, String prefix) {
            if (guest == null)
                guest = (Element) reservation.appendChild(data.createElement("guest"));
            Element gender = find("gender", "Guid", in.get(prefix + "GenderGuid"));
            if (gender != null)
                guest.setAttribute("Gender", gender.getAttribute("Name"));
            guest.setAttribute("Lastname", in.get(prefix + "Lastname"));
            guest.setAttribute("Firstname", in.get(prefix + "Firstname"));
        }

        /** A link to a PDF of the person's reservations, written now and served from here. */
        String confirmation() {
            List<String> lines = new ArrayList<>(List.of("Booking confirmation", ""));
            for (Element reservation : reservations(r -> !in.containsKey("EventGuid") || r.getAttribute("Event").equalsIgnoreCase(in.get("EventGuid")))) {
                Element hotel = find("hotel", "Guid", reservation.getAttribute("Hotel"));
                lines.add(reservation.getAttribute("ReservationCode") + "  " + hotel.getAttribute("Name") + "  " + reservation.getAttribute("ArrivalDate")
                        .substring(0, 10) + " to " + reservation.getAttribute("DepartureDate").substring(0, 10) + "  " + reservation.getAttribute("TotalDue"));
            }
            String name = UUID.randomUUID() + ".pdf";
            confirmations.put(name, pdf(lines));
            return escape(base + "confirmation/" + name);
        }

        String restaurant(Element restaurant) {
            StringBuilder specialities = new StringBuilder();
            for (Element speciality : children(restaurant, "speciality"))
                specialities.append(field("string", speciality.getTextContent()));
            return fields(restaurant, "Id", "Name", "Latitude", "Longitude", "IndoorImageUrl") + node("Specialities", specialities.toString());
        }
    }

    static String field(String name, String text) {
        return node(name, escape(text));
    }

    static String node(String name, String xml) {
        return "<" + name + ">" + xml + "</" + name + ">";
    }

    static String list(List<Element> elements, String name, Function<Element, String> entity) {
        StringBuilder xml = new StringBuilder();
        for (Element element : elements)
            xml.append(node(name, entity.apply(element)));
        return xml.toString();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static List<Element> all(String tag) {
        return children(data.getDocumentElement(), tag);
    }

    static List<Element> children(Element parent, String tag) {
        List<Element> children = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
            if (node instanceof Element && (tag == null || tag.equals(node.getLocalName())))
                children.add((Element) node);
        return children;
    }

    static Element first(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagNameNS(ENV, tag);
        return (Element) nodes.item(0);
    }

    static Element first(Element parent) {
        return children(parent, null).get(0);
    }

    static Element find(String tag, String attribute, String value) {
        return find(all(tag), attribute, value);
    }

    static Element find(List<Element> elements, String attribute, String value) {
        for (Element element : elements)
            if (element.getAttribute(attribute).equalsIgnoreCase(value))
                return element;
        return null;
    }

    /** Great-circle distance in km. */
    static double distance(Element a, Element b) {
        double lat1 = Math.toRadians(Double.parseDouble(a.getAttribute("Latitude"))), lat2 = Math.toRadians(Double.parseDouble(b.getAttribute("Latitude")));
        double dLng = Math.toRadians(Double.parseDouble(b.getAttribute("Longitude")) - Double.parseDouble(a.getAttribute("Longitude")));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** A one-page PDF of the lines, in Helvetica. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 800 Td 16 TL\n");
        for (String line : lines)
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)").replace("€", "EUR")).append(") '\n");
        text.append("ET");
        String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>", "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream" };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
