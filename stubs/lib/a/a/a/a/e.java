// Stand-in for the outside download library's request header (key, value).
package a.a.a.a;

public class e {
    final String key;
    final String value;

    public e(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
