// Stand-in for Forge's ForgeConfigSpec (stubs/, not Forge): a mod's settings with their defaults,
// read from and written to their TOML file by night-config, as Forge does.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> comments;
    private File file;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> comments) {
        this.values = values;
        this.comments = comments;
    }

    /** Binds the settings to their file and reads it back if it is there. */
    public void load(File configFile) throws IOException {
        this.file = configFile;
        if (configFile.exists()) {
            try (CommentedFileConfig config = CommentedFileConfig.builder(configFile, TomlFormat.instance()).build()) {
                config.load();
                for (ConfigValue<?> value : values) {
                    value.read(config.get(value.path));
                }
            }
        }
    }

    public void save() throws IOException {
        File folder = file.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot make the config folder " + folder);
        }
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().build()) {
            for (ConfigValue<?> value : values) {
                config.set(value.path, value.get());
            }
            comments.forEach(config::setComment);
            config.save();
        }
    }

    public static class ConfigValue<T> {
        final List<String> path;
        private final T defaultValue;
        private T value;

        private ConfigValue(List<String> path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        /** A value of the wrong type in the file gives the default. */
        @SuppressWarnings("unchecked")
        void read(Object stored) {
            value = defaultValue.getClass().isInstance(stored) ? correct((T) stored) : defaultValue;
        }

        T correct(T stored) {
            return stored;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {

        private BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        private IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        /** A value out of range in the file is moved to the nearest end of the range. */
        @Override
        Integer correct(Integer stored) {
            return Math.max(min, Math.min(max, stored));
        }
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private String comment;

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T config = consumer.apply(this);
            return Pair.of(config, new ForgeConfigSpec(values, comments));
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        /**
         * A name holding dots stays one section here, unlike Forge, whose push splits it at each
         * dot into nested sections.
         */
        public Builder push(String name) {
            section.add(name);
            takeComment(List.copyOf(section));
            return this;
        }

        public Builder pop() {
            // With no section open this throws IndexOutOfBoundsException, where Forge throws
            // IllegalArgumentException.
            section.remove(section.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue));
        }

        /**
         * Unlike Forge, this stub neither rejects a min above max nor adds a range line to the
         * setting's comment, and a dotted name is not split into sections as Forge splits it.
         */
        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max));
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(section);
            path.add(name);
            return List.copyOf(path);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            takeComment(value.path);
            return value;
        }

        private void takeComment(List<String> path) {
            if (comment != null) {
                comments.put(path, comment);
                comment = null;
            }
        }
    }
}
