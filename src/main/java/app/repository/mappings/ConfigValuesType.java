package app.repository.mappings;

import com.google.gson.reflect.TypeToken;

import uy.com.bralezo.app.config.models.CdsConfigValues;

// Carries the generic type of CdsConfigValues for Gson.
public final class ConfigValuesType extends TypeToken<CdsConfigValues> {
}
