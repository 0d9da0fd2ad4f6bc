/*
 * Gson model of a page's top-level state object. It holds a nested Config (CSRF token and viewer),
 * an EntryData under entry_data, and locale, host and build fields. Every field is an object type
 * that Gson fills only when its JSON key is present, and an absent key leaves null. Because of
 * this, the Boolean, Integer and Double getters can return null, and unboxing them straight into a
 * primitive or a condition throws. getConfig and getEntryData lead to nested models. Every other
 * getter returns a plain value unchanged.
 */
package mirora.videodownloaderforinstagram.models.ins;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostEntry {

    /**
     * Nested object that gives access to the CSRF token, the viewer profile and the viewer id
     * through Config's getters.
     */
    @SerializedName("config")
    @Expose
    private Config config;
    @SerializedName("country_code")
    @Expose
    private String countryCode;
    @SerializedName("language_code")
    @Expose
    private String languageCode;
    @SerializedName("locale")
    @Expose
    private String locale;
    /**
     * Filled by Gson from the entry_data key into the EntryData model. It is null when the key is
     * missing.
     */
    @SerializedName("entry_data")
    @Expose
    private EntryData entryData;
    @SerializedName("hostname")
    @Expose
    private String hostname;
    @SerializedName("deployment_stage")
    @Expose
    private String deploymentStage;
    @SerializedName("platform")
    @Expose
    private String platform;
    /**
     * Kept as the raw string from the JSON. Nothing in this class reads or transforms it.
     */
    @SerializedName("rhx_gis")
    @Expose
    private String rhxGis;
    @SerializedName("nonce")
    @Expose
    private String nonce;
    /**
     * A Double wrapper, so a missing key yields null rather than 0.0. Check for null before any
     * arithmetic.
     */
    @SerializedName("mid_pct")
    @Expose
    private Double midPct;
    /**
     * Boolean wrappers like this one are null when the key is absent. A test such as if
     * (getProbablyHasApp()) would then throw NullPointerException.
     */
    @SerializedName("probably_has_app")
    @Expose
    private Boolean probablyHasApp;
    @SerializedName("supports_es6")
    @Expose
    private Boolean supportsEs6;
    /**
     * An Integer wrapper, so it is null when absent. A JSON value with a fraction here makes Gson
     * fail the parse rather than round.
     */
    @SerializedName("cache_schema_version")
    @Expose
    private Integer cacheSchemaVersion;
    @SerializedName("rollout_hash")
    @Expose
    private String rolloutHash;
    @SerializedName("bundle_variant")
    @Expose
    private String bundleVariant;
    /**
     * The getter and setter are named getIsCanary and setIsCanary after the field, not with the
     * usual is-prefix for booleans.
     */
    @SerializedName("is_canary")
    @Expose
    private Boolean isCanary;

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public Boolean getSupportsEs6() {
        return supportsEs6;
    }

    public void setSupportsEs6(Boolean supportsEs6) {
        this.supportsEs6 = supportsEs6;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public EntryData getEntryData() {
        return entryData;
    }

    public void setEntryData(EntryData entryData) {
        this.entryData = entryData;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getDeploymentStage() {
        return deploymentStage;
    }

    public void setDeploymentStage(String deploymentStage) {
        this.deploymentStage = deploymentStage;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getRhxGis() {
        return rhxGis;
    }

    public void setRhxGis(String rhxGis) {
        this.rhxGis = rhxGis;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public Double getMidPct() {
        return midPct;
    }

    public void setMidPct(Double midPct) {
        this.midPct = midPct;
    }

    public Boolean getProbablyHasApp() {
        return probablyHasApp;
    }

    public void setProbablyHasApp(Boolean probablyHasApp) {
        this.probablyHasApp = probablyHasApp;
    }

    public Integer getCacheSchemaVersion() {
        return cacheSchemaVersion;
    }

    public void setCacheSchemaVersion(Integer cacheSchemaVersion) {
        this.cacheSchemaVersion = cacheSchemaVersion;
    }

    public String getRolloutHash() {
        return rolloutHash;
    }

    public void setRolloutHash(String rolloutHash) {
        this.rolloutHash = rolloutHash;
    }

    public String getBundleVariant() {
        return bundleVariant;
    }

    public void setBundleVariant(String bundleVariant) {
        this.bundleVariant = bundleVariant;
    }

    public Boolean getIsCanary() {
        return isCanary;
    }

    public void setIsCanary(Boolean isCanary) {
        this.isCanary = isCanary;
    }

}
