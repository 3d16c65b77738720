// Stand-in for Minecraft's registries: values by id, with a default for unknown ids.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final Map<ResourceLocation, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new LinkedHashMap<>();
    private final ResourceLocation defaultKey;

    public Registry(String defaultKey) {
        this.defaultKey = new ResourceLocation(defaultKey);
    }

    public <V extends T> V register(String id, V value) {
        ResourceLocation key = new ResourceLocation(id);
        byKey.put(key, value);
        keys.put(value, key);
        return value;
    }

    public boolean m_7804_(ResourceLocation key) {
        return byKey.containsKey(key);
    }

    public T m_7745_(ResourceLocation key) {
        return byKey.getOrDefault(key, byKey.get(defaultKey));
    }

    public ResourceLocation m_7981_(T value) {
        // An unregistered value gives null here; the game's defaulted registries give the default
        // key instead.
        return keys.get(value);
    }

    @Override
    public Iterator<T> iterator() {
        return byKey.values().iterator();
    }
}
