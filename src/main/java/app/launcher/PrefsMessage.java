/*
 * A generated-style message type, together with its builder, that answers a message runtime
 * through one dispatch method. A static initializer creates the single default instance and
 * registers it with MessageBase. The dispatch cases that return schema info, the default instance
 * and the parser all depend on that instance already existing. The parser is created lazily and
 * then shared.
 */
package app.launcher;

public final class PrefsMessage extends MessageBase<PrefsMessage, PrefsMessage.Builder> implements MessageOrBuilder {
  private int bitField;
  private String name = "";
  private long lastModified;

  /**
   * Answers the message runtime by case number: new instance, builder, schema info,
   * default instance, parser and initialization state.
   */
  @Override
  public final Object dispatch(
      int method, Object arg0, Object arg1) {
    // The method number is 1-based and indexes METHOD_CASES. A mapped case outside 1 to 7 falls
    // through to UnsupportedOperationException.
    switch (MethodSwitchMap.METHOD_CASES[method - 1]) {
      case 1: {
        return new PrefsMessage();
      }
      case 2: {
        return new Builder(null);
      }
      case 3: {
          Object[] objects = new Object[] {
          "",
          "",
          "",
        };
        String info =
            "";
        return new MessageSchemaInfo(DEFAULT_INSTANCE, info, objects);
      }
      case 4: {
        return DEFAULT_INSTANCE;
      }
      case 5: {
        Parser<PrefsMessage> parser = PARSER;
        if (parser == null) {
          // Double-checked locking on the volatile field makes all callers share one parser, even
          // when first use is concurrent.
          synchronized (PrefsMessage.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new MessageBase.DefaultParser<PrefsMessage>(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
      case 6: {
        return (byte) 1;
      }
      case 7: {
        return null;
      }
    }
    throw new UnsupportedOperationException();
  }


  public static final class Builder extends MessageBase.BuilderBase<PrefsMessage, PrefsMessage.Builder> implements MessageOrBuilder {
	
	public Builder(
		MethodSwitchMap marker){
	  // The marker argument is ignored, and every builder starts from the shared default instance.
	  super(PrefsMessage.getDefaultInstance());
	
	}

  }

		private static volatile Parser<PrefsMessage> PARSER;

	private static final PrefsMessage DEFAULT_INSTANCE;
	static {
	  DEFAULT_INSTANCE = new PrefsMessage();
	  // Registration happens once, when the class initializes, right after the default instance is
	  // created.
	  MessageBase.registerDefaultInstance(PrefsMessage.class, DEFAULT_INSTANCE);
	}
    	 
	/**
	 * @return the defaultInstance
	 */
	public static PrefsMessage getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
}
