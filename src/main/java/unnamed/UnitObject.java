/*
 * A shared singleton returned where a call yields no result; its string form is "kotlin.Unit".
 */
package unnamed;

public final class UnitObject {
    public static final UnitObject INSTANCE = new UnitObject();

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
