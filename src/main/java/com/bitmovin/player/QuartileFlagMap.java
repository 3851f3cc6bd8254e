/*
 * An EnumMap from AdQuartile to a reached flag, seeded in its constructor with three quartiles all
 * set to false. Each overridden Map method checks argument types and then delegates through a
 * small typed helper to EnumMap's own implementation. Arguments of any other type yield false,
 * null or the given default without touching the map, while null passes the check and reaches
 * EnumMap.
 */
package com.bitmovin.player;

import com.bitmovin.player.model.advertising.AdQuartile;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

/**
 * Tracks which ad quartiles have been reached; all quartiles start as not reached.
 */
public final class QuartileFlagMap extends EnumMap<AdQuartile, Boolean> {

    /**
     * Only these three keys exist afterwards, so a loop over keySet visits exactly three
     * quartiles.
     */
    public QuartileFlagMap(Class<AdQuartile> adQuartileClass) {
        super(adQuartileClass);

        this.put(AdQuartile.FIRST_QUARTILE, false);
        this.put(AdQuartile.MIDPOINT, false);
        this.put(AdQuartile.THIRD_QUARTILE, false);
    }


    /**
     * super.getOrDefault is Map's default method, which calls back into the overridden get and
     * containsKey, so the default comes back only for an absent key and a stored false stays
     * false.
     */
    public Boolean getOrDefaultFlag(AdQuartile adQuartile, Boolean defaultValue) {
        return (Boolean)super.getOrDefault(adQuartile, defaultValue);
    }

    public Set entries() {
        return super.entrySet();
    }

    public boolean containsQuartile(AdQuartile adQuartile) {
        return super.containsKey(adQuartile);
    }

    public boolean containsFlag(Boolean flag) {
        return super.containsValue(flag);
    }

    public Boolean getFlag(AdQuartile adQuartile) {
        return (Boolean)super.get(adQuartile);
    }

    public Set keys() {
        return super.keySet();
    }

    public boolean removeIfFlag(AdQuartile adQuartile, Boolean flag) {
        return super.remove(adQuartile, flag);
    }

    public int count() {
        return super.size();
    }

    public Boolean removeFlag(AdQuartile adQuartile) {
        return (Boolean)super.remove(adQuartile);
    }

    @Override
    public final boolean containsKey(Object key) {
        boolean result;
        // The conditional admits null as well as any AdQuartile; for example containsKey with the
        // String "MIDPOINT" returns false.
        if (key != null ? key instanceof AdQuartile : true) {
            AdQuartile adQuartile = (AdQuartile)key;
            result = this.containsQuartile(adQuartile);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public final boolean containsValue(Object value) {
        boolean result;
        if (value != null ? value instanceof Boolean : true) {
            Boolean flag = (Boolean)value;
            result = this.containsFlag(flag);
        } else {
            result = false;
        }
        return result;
    }

    public Collection flagValues() {
        return super.values();
    }

    @Override
    public final Set<Map.Entry<AdQuartile, Boolean>> entrySet() {
        return this.entries();
    }

    @Override
    public final Boolean get(Object key) {
        Boolean flag;
        if (key != null ? key instanceof AdQuartile : true) {
            AdQuartile adQuartile = (AdQuartile)key;
            flag = this.getFlag(adQuartile);
        } else {
            flag = null;
        }
        return flag;
    }

    @Override
    public final Boolean getOrDefault(Object key, Boolean defaultValue) {
        // A key of another type returns defaultValue unchanged, even when the map holds the
        // matching quartile.
        boolean isQuartile = key != null ? key instanceof AdQuartile : true;
        if (isQuartile) {
            AdQuartile adQuartile = (AdQuartile)key;
            defaultValue = this.getOrDefaultFlag(adQuartile, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public final Set<AdQuartile> keySet() {
        return this.keys();
    }

    @Override
    public final Boolean remove(Object key) {
        Boolean flag;
        if (key != null ? key instanceof AdQuartile : true) {
            AdQuartile adQuartile = (AdQuartile)key;
            flag = this.removeFlag(adQuartile);
        } else {
            flag = null;
        }
        return flag;
    }

    @Override
    public final boolean remove(Object key, Object value) {
        boolean result;
        boolean isQuartile = key != null ? key instanceof AdQuartile : true;
        // Both types must match, and the entry goes only when its stored flag equals value, so
        // remove(MIDPOINT, true) on an unreached midpoint returns false and keeps the entry.
        if (isQuartile && (value != null ? value instanceof Boolean : true)) {
            AdQuartile adQuartile = (AdQuartile)key;
            Boolean flag = (Boolean)value;
            result = this.removeIfFlag(adQuartile, flag);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public final int size() {
        return this.count();
    }

    @Override
    public final Collection<Boolean> values() {
        return this.flagValues();
    }
}
