package midevia.com.shipin.bean;

/** Parse target of a DataApi feed. */
public class InitBean {
}
