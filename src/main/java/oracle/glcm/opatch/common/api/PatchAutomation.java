/*
 * Declares a patch's automation model: variables plus lifecycle, deploy and command actions, each
 * action list fetched for one PatchingPhase. Every action kind extends Action, which carries how
 * and where the action runs, its ServiceStatus, its OnErrorType, a Readme and a Stripe.
 * LifecycleAction adds dependencies and is refined by J2EELifecycleAction with a domain and entity
 * names, while DeployAction adds artifacts and CommandAction adds commands. The three enums map
 * constants to strings and back through an exact-match fromValue.
 */
package oracle.glcm.opatch.common.api;

import java.util.List;

public interface PatchAutomation
{
   List<Variable> getVariables();
   
   /**
    * Of the lifecycle types, only the J2EELifecycleAction subtype has a getter here; a plain
    * LifecycleAction is not returned directly.
    */
   List<J2EELifecycleAction> getJ2EELifeCycleActions(PatchingPhase phase);
   
   List<DeployAction> getDeployActions(PatchingPhase phase);
   
   List<CommandAction> getCommandActions(PatchingPhase phase);

   public static enum PatchingPhase{
    	PRE_PATCH_APPLICATION("pre-patch-application"), 
    	PATCH_APPLICATION("patch-application"), 
    	POST_PATCH_APPLICATION("post-patch-application"), 
    	POST_PATCH_GI_APPLICATION("post-patch-gi-application"), 
    	POST_PATCH_RAC_APPLICATION("post-patch-rac-application");
    	private final String value;
    	private PatchingPhase ( String v) {
    	    value = v;
    	}
    	public String value() {
    	    return value;
    	}

    	/**
    	 * Matches the hyphenated form exactly: "post-patch-gi-application" gives
    	 * POST_PATCH_GI_APPLICATION, while the constant name "POST_PATCH_GI_APPLICATION" throws
    	 * IllegalArgumentException.
    	 */
    	public static PatchingPhase fromValue(String v) {
    	    for (PatchingPhase c: PatchingPhase.values()) {
    	        if (c.value.equals(v)) {
    	            return c;
    	        }
    	    }
    	    throw new IllegalArgumentException(v);
    	}
    }
   
   public static enum OnErrorType{
    	ABORT("abort"),
    	/**
    	 * A single constant whose string holds both words joined by a comma; fromValue needs
    	 * exactly "restore,abort", so "restore, abort" with a space throws.
    	 */
    	RESTORE_ABORT("restore,abort"),
    	CONTINUE("continue");
    	private final String value;
    	private OnErrorType ( String v) {
    	    value = v;
    	}
    	public String value() {
    	    return value;
    	}
    	public static OnErrorType fromValue(String v) {
    	    for (OnErrorType c: OnErrorType.values()) {
    	        if (c.value.equals(v)) {
    	            return c;
    	        }
    	    }
    	    throw new IllegalArgumentException(v);
    	}
    }
   
   /**
    * Three-level status that every Action returns from getServiceStatus, looked up by its
    * lowercase string.
    */
   public static enum ServiceStatus{
   	UP("up"),
   	LIMITED("limited"),
   	DOWN("down");
   	private final String value;
   	private ServiceStatus ( String v) {
   	    value = v;
   	}
   	public String value() {
   	    return value;
   	}
   	public static ServiceStatus fromValue(String v) {
   	    for (ServiceStatus c: ServiceStatus.values()) {
   	        if (c.value.equals(v)) {
   	            return c;
   	        }
   	    }
   	    throw new IllegalArgumentException(v);
   	}
   }
   
   public interface Variable
   {
      String getName();
      
      Boolean isRequired();
      
      Boolean isSecured();
      
      String getDefaultValue();
      
      /**
       * The prompt is a UserMessage, which pairs a property key with a value.
       */
      UserMessage getPromptUser();
   }
      
   public interface Action
   {
      String getType();
      
      String getWhilePatching();
      
      String getTag();
      
      /**
       * As with the other flags in this file, the value is a boxed Boolean and may be null.
       */
      Boolean getActsOnClone();
      
      String getActsOn();
      
      ServiceStatus getServiceStatus();
      
      OnErrorType getOnError();
      
      String getRunAs();
      
      Boolean getCmdRequiredPassword();
      
      Readme getReadme();
      
      Stripe getStripe();
      
   }
   
   public interface Stripe
   {
      String getName();
      
      String getHomeType();
      
      String getTargetHome();
   }
      
   public interface LifecycleAction extends Action
   {
      List<Dependency> getDependency();
      
      /**
       * Each dependency carries a type string and its own Readme, the same Readme type that Action
       * returns.
       */
      interface Dependency
      {
         String getType();
         
         Readme getReadme();
      }
   }
   
   public interface J2EELifecycleAction extends LifecycleAction
   {
      String getDomain();
      
      List<String> getApplicableEntityNames();
   }
   
   public interface DeployAction extends Action
   {
      String getDomain();
      
      List<DeployArtifact> getDeployArtifacts();
   }
   
   public interface DeployArtifact
   {
      String getDestinationPath();
      
      String getFileName();
      
      String getName();
      
      String getRevision();
      
      /**
       * This is a boxed Boolean, unlike the String fields beside it.
       */
      Boolean getBaseCompositeDeployment();
   }
   
   public interface CommandAction extends Action
   {
      List<Command> getCommand();
   }
   
   public interface Command
   {
      String getCurrentWorkingDir();
      
      List<EnvVar> getEnvVar();
      
      List<String> getParameter();
      
      Source getSource();
      
      /**
       * Name/value pair; each Command returns a list of them.
       */
      interface EnvVar
      {
         String getName();

         String getValue();
      }
      
      /**
       * The source type is a free string, and these signatures fix no set of allowed values.
       */
      interface Source 
      {
         String getType();
         
         String getValue();
      }
   }
   
   public interface UserMessage
   {
      String getPropertyKey();
      
      String getValue();
   }
   
   /**
    * Groups a message, a title, troubleshooting text and typed parameters; the three text parts
    * share the UserMessage type.
    */
   public interface Readme
   {
      UserMessage getUserMessage();
      
      List<Parameter> getParameter();
      
      UserMessage getTitle();
      
      UserMessage getTroubleshoot();
      
      interface Parameter
      {
         String getName();
         
         String getType();
         
         String getValue();
      }
   }
}
