/*
 * Eight shared static instances each emit one fixed string through q0_2.b. Which string is shown
 * depends only on variant, from 0 to 7; the remaining q0_2.b arguments are the same for all of
 * them. Variants 0 and 5 show the same text, as do 1 and 6. Each instance skips output under the
 * same changed check as the other screens.
 */
package app.auth;

import F.q0_2;

import H.n_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class LabelText extends Lambda<Object> implements Function2<Object, Object, Object> {
  /**
   * Each static instance is created once with arity 2 and a fixed variant, so callers can reuse
   * them; the field name and variant pair only as declared here.
   */
  public static final LabelText signUpPasswordLabel = new LabelText(2, 7);
  public static final LabelText signUpEmailPlaceholder = new LabelText(2, 6);
  public static final LabelText signUpEmailLabel = new LabelText(2, 5);
  public static final LabelText namePlaceholder = new LabelText(2, 4);
  public static final LabelText nameLabel = new LabelText(2, 3);
  public static final LabelText passwordLabel = new LabelText(2, 2);
  public static final LabelText emailPlaceholder = new LabelText(2, 1);
  public static final LabelText emailLabel = new LabelText(2, 0);
  public final int variant;

  /**
   * arity goes to the superclass; every declared instance passes 2, matching the two parameters of
   * invoke.
   */
  public LabelText(int arity, int variant) {
    super(arity);
    this.variant = variant;
  }

  @Override // Function2
  public final Object invoke(Object composerArg, Object changed) {
    n_2 composer = (n_2) composerArg;
    // When changed masked by 11 equals 2 and y() is true, K() is called and no text is emitted.
    // For example, 2 and 6 skip, while 3 emits.
    if ((((Number) changed).intValue() & 11) == 2 && composer.y()) {
      composer.K();
    } else {
      // Any variant outside 0 to 6 falls to the default branch; among the declared instances, only
      // variant 7 reaches it.
      switch (this.variant) {
        case 0:
          q0_2.b("\u0987\u09ae\u09c7\u0987\u09b2 \u09a0\u09bf\u0995\u09be\u09a8\u09be", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
          break;
        case 1:
          q0_2.b("example@gmail.com", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
          break;
        case 2:
          q0_2.b("\u09aa\u09be\u09b8\u0993\u09af\u09bc\u09be\u09b0\u09cd\u09a1", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
          break;
        case 3:
          q0_2.b("\u0986\u09aa\u09a8\u09be\u09b0 \u09a8\u09be\u09ae", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
          break;
        case 4:
          q0_2.b("\u09af\u09c7\u09ae\u09a8: \u0995\u09b0\u09bf\u09ae", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
          break;
        case 5:
          q0_2.b("\u0987\u09ae\u09c7\u0987\u09b2 \u09a0\u09bf\u0995\u09be\u09a8\u09be", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
          break;
        case 6:
          q0_2.b("example@gmail.com", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
          break;
        default:
          q0_2.b("\u09aa\u09be\u09b8\u0993\u09af\u09bc\u09be\u09b0\u09cd\u09a1 (\u0995\u09ae\u09aa\u0995\u09cd\u09b7\u09c7 \u09ec \u0985\u0995\u09cd\u09b7\u09b0)", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
          break;
      }
    }

    // Returns the unit value whether the text was emitted or skipped.
    return Unit.INSTANCE;
  }
}
