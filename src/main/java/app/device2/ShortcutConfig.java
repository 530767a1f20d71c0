/*
 * Holds a shortcut description made of strings, a press-mode number, two repeated enum lists and
 * six booleans, encoded in the same tag-based format as DigestInfo and Flags. The static setters
 * reject null, c() caches the encoded size in e, and a(output) writes the non-default fields in
 * field-number order. The ordinal switch in a(methodToInvoke, ...) merges, parses, freezes the two
 * lists, and creates instances, builders and the shared parser. Both lists store raw ints;
 * typeConverter and modeConverter map those ints to enum constants, returning UNRECOGNIZED for
 * numbers without a constant.
 */
package app.device2;

import java.io.IOException;
import java.util.List;

public final class ShortcutConfig extends
        a.f.c.l<ShortcutConfig, ShortcutConfig.ShortcutConfigBuilder> implements
        app.device2.ShortcutConfigOrBuilder {
    /**
     * Lazily created in case 7; volatile so the double-checked read there sees a finished object.
     */
    public static volatile a.f.c.t<ShortcutConfig> PARSER;
    /**
     * Maps each raw int to a Transport2; a number that forNumber does not know yields
     * UNRECOGNIZED, never null. getTypeList pairs it with typeList.
     */
    public static final a.f.c.n.c.a_2<
            Integer, app.device2.Transport2> typeConverter = new a.f.c.n.c.a_2<
            Integer, app.device2.Transport2>() {
        @Override
        public app.device2.Transport2 a(Integer from) {
            app.device2.Transport2 result = app.device2.Transport2.forNumber(from);
            return result == null ? Transport2.UNRECOGNIZED : result;
        }
    };
    /**
     * Counterpart of typeConverter for AudioFormat numbers, with the same UNRECOGNIZED fallback.
     */
    public static final a.f.c.n.c.a_2<
            Integer, app.device2.AudioFormat> modeConverter = new a.f.c.n.c.a_2<
            Integer, app.device2.AudioFormat>() {
        @Override
        public app.device2.AudioFormat a(Integer from) {
            app.device2.AudioFormat result = app.device2.AudioFormat.forNumber(from);
            return result == null ? AudioFormat.UNRECOGNIZED : result;
        }
    };
    /**
     * Declared after the two converters, so both are already set when the static block below runs.
     */
    public static final ShortcutConfig DEFAULT_INSTANCE = new ShortcutConfig();

    static {
        DEFAULT_INSTANCE.g();
    }

    public String title_ = "";
    public String subtitle_ = "";
    /**
     * Field 3, stored as raw ints and starting as the a.f.c.m.f list that every new instance
     * shares; parsing swaps it through a.f.c.l.a when its c flag is false.
     */
    public a.f.c.n.b_2 typeList = a.f.c.m.f;
    public String shortcutKey_ = "";
    /**
     * Field 5, with the same storage and replacement rules as typeList.
     */
    public a.f.c.n.b_2 modeList = a.f.c.m.f;
    public String hint_ = "";
    public String description_ = "";
    public String bundleName_ = "";
    public String packageName_ = "";
    /**
     * Field 10, the raw DeviceModelType number; parsing keeps any value, including one with no
     * matching constant.
     */
    public int pressMode_;
    public String category_ = "";
    public String iconUrl_ = "";
    public boolean enabledA_;
    public boolean enabledB_;
    public boolean enabledC_;
    public String extra_ = "";
    public boolean enabledD_;
    public boolean enabledE_;
    public boolean enabledF_;
    /**
     * Combined by bitwise OR during a merge, and only when the visitor is a.f.c.l.i_2.a_5.
     */
    public int bitField0;

    public ShortcutConfig() {
    }

    /**
     * Null is refused so each string field stays non-null for the isEmpty() checks in c() and
     * a(output); every static string setter in this class follows the same rule.
     */
    public static void setSubtitle(ShortcutConfig instance, String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        instance.subtitle_ = value;
    }

    public static void setShortcutKey(ShortcutConfig instance, String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        instance.shortcutKey_ = value;
    }

    public static void setHint(ShortcutConfig instance, String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        instance.hint_ = value;
    }

    public static void setDescription(ShortcutConfig instance, String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        instance.description_ = value;
    }

    public static void setBundleName(ShortcutConfig instance, String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        instance.bundleName_ = value;
    }

    public static void setPackageName(ShortcutConfig instance, String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        instance.packageName_ = value;
    }

    /**
     * Stores the number of value; a null argument throws before pressMode_ changes.
     */
    public final void setPressModeField(DeviceModelType value) {
        if (value == null) {
            throw new NullPointerException();
        }

        pressMode_ = value.value;
    }

    /**
     * Maps pressMode_ back to a constant; a number that forNumber does not know gives UNRECOGNIZED
     * rather than null.
     */
    public DeviceModelType getPressMode() {
        DeviceModelType result = DeviceModelType.forNumber(pressMode_);
        return result == null ? DeviceModelType.UNRECOGNIZED : result;
    }

    /**
     * Each call builds a new a.f.c.n.c from typeList and typeConverter, so any unknown number
     * shows up as UNRECOGNIZED.
     */
    public List<app.device2.Transport2> getTypeList() {
        return new a.f.c.n.c<>(typeList, typeConverter);
    }

    @Override
    public int c() {
        // Returns the size cached in e unless e is -1; otherwise it recomputes below and stores
        // the result.
        int size = this.e;
        if (size != -1) return size;

        size = 0;
        if (!this.title_.isEmpty()) {
            size += a.f.c.h_2.b(1, title_);
        }
        if (!this.subtitle_.isEmpty()) {
            size += a.f.c.h_2.b(2, subtitle_);
        }
        {
            // Each list element is written as its own tag and value, so it costs its value size
            // plus one tag byte; the factor 1 holds because tag 24 for field 3 is below 128.
            // Example: elements v0 and v1 add b(v0) + b(v1) + 2, and an empty list adds 0.
            int dataSize = 0;
            for (int i = 0; i < typeList.size(); i++) {
                dataSize += a.f.c.h_2
                        .b(((a.f.c.m) typeList).c(i));
            }
            size += dataSize;
            size += (1 * typeList.size());
        }
        if (!this.shortcutKey_.isEmpty()) {
            size += a.f.c.h_2.b(4, shortcutKey_);
        }
        {
            // Same per-element count for field 5, whose tag 40 also fits in one byte.
            int dataSize = 0;
            for (int i = 0; i < modeList.size(); i++) {
                dataSize += a.f.c.h_2
                        .b(((a.f.c.m) modeList).c(i));
            }
            size += dataSize;
            size += (1 * modeList.size());
        }
        if (!this.hint_.isEmpty()) {
            size += a.f.c.h_2.b(6, hint_);
        }
        if (!this.description_.isEmpty()) {
            size += a.f.c.h_2.b(7, description_);
        }
        if (!this.bundleName_.isEmpty()) {
            size += a.f.c.h_2.b(8, bundleName_);
        }
        if (!this.packageName_.isEmpty()) {
            size += a.f.c.h_2.b(9, packageName_);
        }
        int pressMode_ = this.pressMode_;
        // PRESS_AND_HOLD's number is the default: it is not counted here and a(output) does not
        // write it.
        if (pressMode_ != DeviceModelType.PRESS_AND_HOLD.value) {
            size += a.f.c.h_2.c(10, pressMode_);
        }
        if (!this.category_.isEmpty()) {
            size += a.f.c.h_2.b(11, category_);
        }
        if (!this.iconUrl_.isEmpty()) {
            size += a.f.c.h_2.b(12, iconUrl_);
        }
        // Fields 15 to 21 cost bytes only when true or non-empty; no field 13 or 14 is counted,
        // written or parsed in this class.
        boolean enabledA_ = this.enabledA_;
        if (enabledA_) {
            size += a.f.c.h_2.b(15, enabledA_);
        }
        boolean enabledB_ = this.enabledB_;
        if (enabledB_) {
            size += a.f.c.h_2.b(16, enabledB_);
        }
        boolean enabledC_ = this.enabledC_;
        if (enabledC_) {
            size += a.f.c.h_2.b(17, enabledC_);
        }
        if (!this.extra_.isEmpty()) {
            size += a.f.c.h_2.b(18, extra_);
        }
        boolean enabledD_ = this.enabledD_;
        if (enabledD_) {
            size += a.f.c.h_2.b(19, enabledD_);
        }
        boolean enabledE_ = this.enabledE_;
        if (enabledE_) {
            size += a.f.c.h_2.b(20, enabledE_);
        }
        boolean enabledF_ = this.enabledF_;
        if (enabledF_) {
            size += a.f.c.h_2.b(21, enabledF_);
        }
        this.e = size;
        return size;
    }

    /**
     * Static entry point that defers to setPressModeField, so null still throws.
     */
    public static void setPressMode(ShortcutConfig instance, DeviceModelType value) {
        instance.setPressModeField(value);
    }

    /**
     * Same null rule as the other string setters, keeping title_ non-null.
     */
    public static void setTitle(ShortcutConfig instance, String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        instance.title_ = value;


    }

    @Override
    public void a(a.f.c.h_2 output) throws a.f.c.h_2.c {
        // Called first so that e holds the computed size before any byte is written.
        c();
        if (!this.title_.isEmpty()) {
            output.a(1, title_);
        }
        if (!this.subtitle_.isEmpty()) {
            output.a(2, subtitle_);
        }
        // One tag and value per element, not packed, so an empty list writes nothing; the parser
        // also accepts the packed form under tag 26.
        for (int i = 0; i < typeList.size(); i++) {
            output.a(3, ((a.f.c.m) typeList).c(i));
        }
        if (!this.shortcutKey_.isEmpty()) {
            output.a(4, shortcutKey_);
        }
        for (int i = 0; i < modeList.size(); i++) {
            output.a(5, ((a.f.c.m) modeList).c(i));
        }
        if (!this.hint_.isEmpty()) {
            output.a(6, hint_);
        }
        if (!this.description_.isEmpty()) {
            output.a(7, description_);
        }
        if (!this.bundleName_.isEmpty()) {
            output.a(8, bundleName_);
        }
        if (!this.packageName_.isEmpty()) {
            output.a(9, packageName_);
        }
        int pressMode_ = this.pressMode_;
        // Skips the PRESS_AND_HOLD number, matching the test in c().
        if (pressMode_ != DeviceModelType.PRESS_AND_HOLD.value) {
            output.a(10, pressMode_);
        }
        if (!this.category_.isEmpty()) {
            output.a(11, category_);
        }
        if (!this.iconUrl_.isEmpty()) {
            output.a(12, iconUrl_);
        }
        boolean enabledA_ = this.enabledA_;
        if (enabledA_) {
            output.a(15, enabledA_);
        }
        boolean enabledB_ = this.enabledB_;
        if (enabledB_) {
            output.a(16, enabledB_);
        }
        boolean enabledC_ = this.enabledC_;
        if (enabledC_) {
            output.a(17, enabledC_);
        }
        if (!this.extra_.isEmpty()) {
            output.a(18, extra_);
        }
        boolean enabledD_ = this.enabledD_;
        if (enabledD_) {
            output.a(19, enabledD_);
        }
        boolean enabledE_ = this.enabledE_;
        if (enabledE_) {
            output.a(20, enabledE_);
        }
        boolean enabledF_ = this.enabledF_;
        if (enabledF_) {
            output.a(21, enabledF_);
        }
    }

    @Override
    public final java.lang.Object a(a.f.c.l.j methodToInvoke,
                                    java.lang.Object arg0, java.lang.Object arg1) {
        switch (methodToInvoke.ordinal()) {
            case 0: {
                return DEFAULT_INSTANCE;
            }
            case 1: {
                // merge fields from another instance through the visitor
                a.f.c.l.k visitor = (a.f.c.l.k) arg0;
                ShortcutConfig other = (ShortcutConfig) arg1;
                this.title_ = visitor.a(!this.title_.isEmpty(),
                        this.title_, !other.title_.isEmpty(), other.title_);
                this.subtitle_ = visitor.a(!this.subtitle_.isEmpty(),
                        this.subtitle_, !other.subtitle_.isEmpty(), other.subtitle_);
                // Lists go through the two-argument visitor call, which takes no has-value flags.
                this.typeList = visitor.a(this.typeList, other.typeList);
                this.shortcutKey_ = visitor.a(!this.shortcutKey_.isEmpty(),
                        this.shortcutKey_, !other.shortcutKey_.isEmpty(), other.shortcutKey_);
                this.modeList = visitor.a(this.modeList, other.modeList);
                this.hint_ = visitor.a(!this.hint_.isEmpty(),
                        this.hint_, !other.hint_.isEmpty(), other.hint_);
                this.description_ = visitor.a(!this.description_.isEmpty(),
                        this.description_, !other.description_.isEmpty(), other.description_);
                this.bundleName_ = visitor.a(!this.bundleName_.isEmpty(),
                        this.bundleName_, !other.bundleName_.isEmpty(), other.bundleName_);
                this.packageName_ = visitor.a(!this.packageName_.isEmpty(),
                        this.packageName_, !other.packageName_.isEmpty(), other.packageName_);
                // A non-zero number counts as present, just as a non-empty string or a true flag
                // does for the other fields.
                this.pressMode_ = visitor.a(this.pressMode_ != 0,
                        this.pressMode_, other.pressMode_ != 0, other.pressMode_);
                this.category_ = visitor.a(!this.category_.isEmpty(),
                        this.category_, !other.category_.isEmpty(), other.category_);
                this.iconUrl_ = visitor.a(!this.iconUrl_.isEmpty(),
                        this.iconUrl_, !other.iconUrl_.isEmpty(), other.iconUrl_);
                this.enabledA_ = visitor.a(this.enabledA_, this.enabledA_, other.enabledA_, other.enabledA_);
                this.enabledB_ = visitor.a(this.enabledB_, this.enabledB_, other.enabledB_, other.enabledB_);
                this.enabledC_ = visitor.a(this.enabledC_, this.enabledC_, other.enabledC_, other.enabledC_);
                this.extra_ = visitor.a(!this.extra_.isEmpty(),
                        this.extra_, !other.extra_.isEmpty(), other.extra_);
                this.enabledD_ = visitor.a(this.enabledD_, this.enabledD_, other.enabledD_, other.enabledD_);
                this.enabledE_ = visitor.a(this.enabledE_, this.enabledE_, other.enabledE_, other.enabledE_);
                this.enabledF_ = visitor.a(this.enabledF_, this.enabledF_, other.enabledF_, other.enabledF_);
                // Only this visitor causes bitField0 to be combined; for example, 0b01 merged with
                // 0b10 yields 0b11.
                if (visitor == a.f.c.l.i_2.a_5) {
                    this.bitField0 |= other.bitField0;
                }
                return this;
            }
            case 2: {
                // parse from a coded input stream
                a.f.c.g_2 input = (a.f.c.g_2) arg0;
                a.f.c.j extensionRegistry = (a.f.c.j) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        if (false) {
                            throw new a.f.c.o("");
                        } else {
                            int tag = input.g();
                            // A tag is the field number times eight plus a wire type: 10 is field
                            // 1 as a string, 24 is one field 3 value, 26 is a packed field 3 run,
                            // 80 is field 10, 120 is field 15, and 0 ends the input.
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 10: {
                                    this.title_ = input.f();
                                    break;
                                }
                                case 18: {
                                    this.subtitle_ = input.f();
                                    break;
                                }
                                case 24: {
                                    // When the c flag on typeList is false, as case 3 leaves it,
                                    // the list is first replaced by a.f.c.l.a(typeList), so the
                                    // append below goes to that result.
                                    if (!((a.f.c.c) typeList).c) {
                                        typeList = a.f.c.l
                                                .a(typeList);
                                    }
                                    a.f.c.m list = (a.f.c.m) typeList;
                                    // Inserts the value from input.d() at index list.e of the list
                                    // just checked.
                                    list.a(list.e, input.d());
                                    break;
                                }
                                case 26: {
                                    if (!((a.f.c.c) typeList).c) {
                                        typeList = a.f.c.l
                                                .a(typeList);
                                    }
                                    // The value from input.d() is given to input.b as the run's
                                    // length; input.b returns the earlier limit, which is kept in
                                    // limit and put back into input.h after the run.
                                    int limit = input.b(input.d());
                                    // packed values: read until the pushed length limit is reached
                                    while (true) {
                                        int currentLimit = input.h;
                                        // With no limit set (Integer.MAX_VALUE) this is -1 and the
                                        // loop ends at once; otherwise it is input.h minus input.g
                                        // + input.d. Example: a limit of 20 with 17 consumed
                                        // leaves 3, so another value is read.
                                        int bytesUntilLimit = currentLimit == Integer.MAX_VALUE
                                                ? -1 : currentLimit - (input.g + input.d);
                                        if (bytesUntilLimit <= 0) {
                                            break;
                                        }
                                        a.f.c.m list = (a.f.c.m) typeList;
                                        list.a(list.e, input.d());
                                    }
                                    // Puts back the outer limit before input.h() runs, so reading
                                    // continues past the packed run instead of stopping at its
                                    // end.
                                    input.h = limit;
                                    input.h();
                                    break;
                                }
                                case 34: {
                                    this.shortcutKey_ = input.f();
                                    break;
                                }
                                case 40: {
                                    // Same flag check and replacement as for typeList, applied to
                                    // modeList before a single field 5 value is appended.
                                    if (!((a.f.c.c) modeList).c) {
                                        modeList = a.f.c.l
                                                .a(modeList);
                                    }
                                    a.f.c.m list = (a.f.c.m) modeList;
                                    list.a(list.e, input.d());
                                    break;
                                }
                                case 42: {
                                    if (!((a.f.c.c) modeList).c) {
                                        modeList = a.f.c.l
                                                .a(modeList);
                                    }
                                    // Packed field 5 run, read with the same limit push, loop and
                                    // restore as tag 26.
                                    int limit = input.b(input.d());
                                    // packed values: read until the pushed length limit is reached
                                    while (true) {
                                        int currentLimit = input.h;
                                        int bytesUntilLimit = currentLimit == Integer.MAX_VALUE
                                                ? -1 : currentLimit - (input.g + input.d);
                                        if (bytesUntilLimit <= 0) {
                                            break;
                                        }
                                        a.f.c.m list = (a.f.c.m) modeList;
                                        list.a(list.e, input.d());
                                    }
                                    input.h = limit;
                                    input.h();
                                    break;
                                }
                                case 50: {
                                    this.hint_ = input.f();
                                    break;
                                }
                                case 58: {
                                    this.description_ = input.f();
                                    break;
                                }
                                case 66: {
                                    this.bundleName_ = input.f();
                                    break;
                                }
                                case 74: {
                                    this.packageName_ = input.f();
                                    break;
                                }
                                case 80: {
                                    // Stored without checking it against DeviceModelType;
                                    // getPressMode turns unknown numbers into UNRECOGNIZED.
                                    int value = input.d();

                                    this.pressMode_ = value;
                                    break;
                                }
                                case 90: {
                                    this.category_ = input.f();
                                    break;
                                }
                                case 98: {
                                    this.iconUrl_ = input.f();
                                    break;
                                }
                                case 120: {

                                    // A scalar field seen twice is overwritten, so the last value
                                    // read wins.
                                    this.enabledA_ = input.a();
                                    break;
                                }
                                case 128: {

                                    this.enabledB_ = input.a();
                                    break;
                                }
                                case 136: {

                                    this.enabledC_ = input.a();
                                    break;
                                }
                                case 146: {
                                    this.extra_ = input.f();
                                    break;
                                }
                                case 152: {

                                    this.enabledD_ = input.a();
                                    break;
                                }
                                case 160: {

                                    this.enabledE_ = input.a();
                                    break;
                                }
                                case 168: {

                                    this.enabledF_ = input.a();
                                    break;
                                }
                                default: {
                                    // Unknown tags go to input.d(tag); a false result ends
                                    // parsing.
                                    if (!input.d(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (a.f.c.o e) {
                        // Errors become RuntimeException; an IOException is first wrapped in an
                        // a.f.c.o carrying its message.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new a.f.c.o(e.getMessage()));
                    } finally {
                    }
                }
                break;
            }
            case 3: {
                // make the repeated fields immutable
                ((a.f.c.c) typeList).c = false;
                ((a.f.c.c) modeList).c = false;
                // After the c flags are cleared, the parse cases above pass either list through
                // a.f.c.l.a before adding to it.
                return null;
            }
            case 4: {
                return new ShortcutConfig();
            }
            case 5: {
                return new ShortcutConfigBuilder();
            }
            case 6: {
                break;
            }
            case 7: {
                // Double-checked creation under the ShortcutConfig.class lock, so only one parser
                // is stored.
                if (PARSER == null) {
                    synchronized (ShortcutConfig.class) {
                        if (PARSER == null) {
                            PARSER = new a.f.c.l.c<ShortcutConfig>(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    /**
     * Builder started from DEFAULT_INSTANCE, with nothing added to its superclass.
     */
    public static final class ShortcutConfigBuilder extends
            a.f.c.l.b_2<
                    ShortcutConfig, ShortcutConfigBuilder> implements
            app.device2.ShortcutConfigOrBuilder {
        public ShortcutConfigBuilder() {
            super(DEFAULT_INSTANCE);
        }

    }

}
