package com.quaranix.messenger.android.io.model.receive;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** One section of the profile schema the server sends (stored as JSON in the settings), with its fields. */
public class SectionResponse {
    private String name;
    private int order;
    private List<Field> fields;

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public List<Field> getFields() {
        return fields == null ? Collections.<Field>emptyList() : fields;
    }

    /** One field of a section: its name, type name, place, whether it may be changed and its choices. */
    public static class Field {
        private String name;
        private String type;
        private int order;
        private Boolean immutable;
        private Map<String, String> options;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public int getOrder() {
            return order;
        }

        public Boolean getImmutable() {
            return immutable;
        }

        public Map<String, String> getOptions() {
            return options;
        }
    }
}
