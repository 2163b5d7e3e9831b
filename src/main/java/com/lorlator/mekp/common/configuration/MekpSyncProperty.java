/*
 * Holds one record's settings in mutable fields, filled through setters, through parse methods
 * that turn text into booleans with BooleanFormat, or through parseLine. parseLine restores the
 * customer name, address, platform, guid and synced flag from a tab-separated line that toLine
 * writes. toLine and parseLine cover only those five values; the other fields never reach the
 * line. A static int array and a static message are shared by every instance. toLine reads the
 * array through getKeyBuffer and passes the message to PageContext.warn when the array is null.
 * The array starts non-null, so that happens only after setKeyBuffer(null).
 */
package com.lorlator.mekp.common.configuration;

import com.lorlator.util.BooleanFormat;
import com.lorlator.util.Validate;
import com.lorlator.view.PageContext;

import java.sql.Timestamp;
import java.util.concurrent.atomic.AtomicInteger;

public class MekpSyncProperty {

    /**
     * toLine writes this tab between fields and parseLine splits on it, so a field value that
     * itself holds a tab changes how many values the line splits into.
     */
    public static final String SEPARATOR = "\t";
    private String serialNumber;
    private String productName;
    private boolean valid;
    private boolean active;
    private boolean locked;
    private boolean trial;
    private boolean offline;
    private String region;
    private Timestamp startDate;
    private String productKey;
    private String host;
    private String email;
    private Timestamp expiryDate;
    private boolean migrated;
    private String product;
    /**
     * The shown methods only read or replace this counter through getAttempts, setAttempts and
     * hasNoAttempts; none of them increments it.
     */
    private AtomicInteger attempts = new AtomicInteger();
    private String machineId;
    private String version;
    String customerName;
    String address;
    String platform;
    String guid;
    private boolean synced;

    /**
     * True when the email is neither null nor blank, as Validate.isBlank judges it.
     */
    public boolean hasEmail() {
        return !Validate.isBlank(getEmail());
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Overwrites valid with whatever BooleanFormat.parse returns for the text. parseLocked does
     * the same directly, while parseOffline, parseTrial and parseActive go through their setters.
     */
    public void parseValid(String aValue) {
        valid = BooleanFormat.parse(aValue);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void parseLocked(String aValue) {
        locked = BooleanFormat.parse(aValue);
    }

    public boolean isTrial() {
        return trial;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public Timestamp getStartDate() {
        return startDate;
    }

    public void setStartDate(Timestamp startDate) {
        this.startDate = startDate;
    }

    /**
     * Ignores the given timestamp; the start date is left unchanged.
     */
    public void resetStartDate(Timestamp startDate) {
    }

    public String getProductKey() {
        // Strips leading and trailing whitespace on each read, while the stored field keeps the
        // raw value; a null key stays null.
        return productKey == null ? null : productKey.trim();
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void parseOffline(String aValue) {
        setOffline(BooleanFormat.parse(aValue));
    }

    public void parseTrial(String aValue) {
        setTrial(BooleanFormat.parse(aValue));
    }

    public void parseActive(String aValue) {
        setActive(BooleanFormat.parse(aValue));
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public Timestamp getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Timestamp expiryDate) {
        this.expiryDate = expiryDate;
    }

    public int getAttempts() {
        return attempts.get();
    }

    public void setAttempts(int attempts) {
        this.attempts.set(attempts);
    }

    public String getCustomerName() {
        return customerName;
    }

    /**
     * Reads a line written by {@link #toLine()}: customer name, address, platform, guid and synced flag.
     */
    public void parseLine(final String line) {
        // A null line leaves every field unchanged.
        if (line == null) {
            return;
        }
        // split drops trailing empty strings, so the tab toLine appends after the synced flag does
        // not add a sixth value. For example, "Ann\t\tweb\tg1\ttrue\t" gives five values with an
        // empty address.
        final String[] values = line.split(SEPARATOR);
        // Any other count, such as a value that contained a tab, makes the whole line be ignored
        // rather than partly applied.
        if (values.length == 5) {
            setCustomerName(values[0]);
            setAddress(values[1]);
            setPlatform(values[2]);
            setGuid(values[3]);
            // Boolean.valueOf gives true only for "true", ignoring case; any other text, including
            // an empty one, sets synced to false.
            setSynced(Boolean.valueOf(values[4]).booleanValue());
        }
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(final String guid) {
        this.guid = guid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(final String platform) {
        this.platform = platform;
    }

    public String getProduct() {
        return this.product;
    }

    /**
     * Writes the five values parseLine reads, each followed by a tab, so every result holds
     * exactly five tabs. A null or blank value is written as nothing and reads back as an empty
     * string, not null. Example: name "Ann", null address, platform "web", guid "g1", synced false
     * gives "Ann\t\tweb\tg1\tfalse\t".
     */
    public String toLine() {
        final int[] keyBuffer = getKeyBuffer();
        StringBuilder builder = new StringBuilder();
        if (!Validate.isBlank(this.getCustomerName())) {
            builder.append(this.getCustomerName());
        }
        builder.append(SEPARATOR);
        if (!Validate.isBlank(this.getAddress())) {
            builder.append(this.getAddress());
        }
        builder.append(SEPARATOR);
        if (!Validate.isBlank(this.getPlatform())) {
            builder.append(this.getPlatform());
        }
        builder.append(SEPARATOR);
        if (!Validate.isBlank(this.getGuid())) {
            builder.append(this.getGuid());
        }
        builder.append(SEPARATOR);
        builder.append(this.isSynced());
        builder.append(SEPARATOR);
        final String line = builder.toString();
        // The warning does not stop the method; the line is returned either way.
        if (keyBuffer == null) {
            PageContext.warn(MekpSyncProperty.failureMessage);
        }
        return line;
    }

    public void setProduct(final String product) {
        this.product = product;
    }

    public boolean isMigrated() {
        return this.migrated;
    }

    public void setMigrated(final boolean migrated) {
        this.migrated = migrated;
    }

    public void setSynced(final boolean synced) {
        this.synced = synced;
    }

    public boolean isSynced() {
        return this.synced;
    }

    public String getMachineId() {
        return this.machineId;
    }

    public void setMachineId(final String machineId) {
        this.machineId = machineId;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public boolean hasNoAttempts() {
        return attempts.get() == 0;
    }

    /**
     * Replaces the array shared by all instances; passing null makes every later toLine call emit
     * the warning.
     */
    public static void setKeyBuffer(final int[] keyBuffer) {
        MekpSyncProperty.keyBuffer = keyBuffer;
    }

    public static int[] getKeyBuffer() {
        return keyBuffer;
    }
    private static int[] keyBuffer;
    private static final String failureMessage;

    static {
        // Starts non-null, so toLine stays silent until setKeyBuffer(null) is called.
        keyBuffer = new int[4];
        // decodes the message; the first character is always decoded
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        int index = 0;
        do {
            int key;
            // Picks one of seven key values by position, repeating every seven characters; each
            // char is then XORed with that key combined with the constant 238.
            switch (index % 7) {
                case 0: {
                    key = 73;
                    break;
                }
                case 1: {
                    key = 219;
                    break;
                }
                case 2: {
                    key = 198;
                    break;
                }
                case 3: {
                    key = 231;
                    break;
                }
                case 4: {
                    key = 229;
                    break;
                }
                case 5: {
                    key = 180;
                    break;
                }
                default: {
                    key = 228;
                    break;
                }
            }
            chars[index] = (char) (chars[index] ^ (238 ^ key));
            ++index;
        } while (index < length);
        // Interned, so the message is held as one shared String for the class.
        failureMessage = new String(chars).intern();
    }
}
