// Stands in for the shop's server: who is calling. A session is found by the JSESSIONID cookie, a `token`
// header, `Authorization: Bearer`, or a `token` query parameter; failing that the account is named by the
// explicit parameters the app sends (userName/user + pwd, the earliest app's pwd being the password's MD5,
// userid/userId, memberid).
package shopserver;

public class Auth {

    private final Store store;

    public Auth(Store store) {
        this.store = store;
    }

    /** The session the call carries (by cookie or token), or null. */
    public Store.Session session(Req r) {
        Store.Session s = null;
        String cookie = r.cookies.get("JSESSIONID");
        if (cookie != null) s = store.sessions.get(cookie);
        if (s == null || s.userId == null) {
            String token = token(r);
            if (token != null && store.tokens.containsKey(token)) s = store.tokens.get(token);
        }
        return s;
    }

    static String token(Req r) {
        String t = r.header("token");
        if (t == null || t.isBlank()) {
            String auth = r.header("Authorization");
            if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) t = auth.substring(7).trim();
        }
        if (t == null || t.isBlank()) t = r.p("token");
        return t == null || t.isBlank() ? null : t;
    }

    /** The session for this call, made (and its cookie set) when the call has none. */
    public Store.Session sessionOrNew(Req r) {
        Store.Session s = session(r);
        if (s == null) {
            s = new Store.Session();
            s.id = store.randomToken();
            store.sessions.put(s.id, s);
            r.setCookie("JSESSIONID", s.id);
        }
        return s;
    }

    /** A new logged-in session with a token; the cookie is set on the reply. */
    public Store.Session login(Req r, Store.Account a) {
        Store.Session s = new Store.Session();
        s.id = store.randomToken();
        s.token = store.randomToken();
        s.userId = a.id;
        store.sessions.put(s.id, s);
        store.tokens.put(s.token, s);
        r.setCookie("JSESSIONID", s.id);
        return s;
    }

    /** The account the call acts for, or null when it names none (or names one with a wrong password, or one
     *  without a password of the shop). */
    public Store.Account user(Req r) {
        Store.Session s = session(r);
        if (s != null && s.userId != null) return store.accounts.get(s.userId);
        String name = r.p("userName", r.p("user"));
        String pwd = r.p("pwd");
        if (name != null && pwd != null) {
            Store.Account a = store.accountByLogin(name);
            return a != null && !a.password.isEmpty() && (a.password.equals(pwd) || OldApi.md5(a.password).equals(pwd)) ? a : null;
        }
        for (String key : new String[]{"userid", "userId", "memberid"}) {
            String v = r.p(key);
            if (v != null && !v.isBlank()) {
                if (v.contains(",")) v = v.substring(0, v.indexOf(','));
                try {
                    Store.Account a = store.accounts.get(Long.parseLong(v.trim()));
                    if (a != null) return a;
                } catch (NumberFormatException e) {
                    // not an account id: try the next parameter
                }
            }
        }
        return null;
    }
}
