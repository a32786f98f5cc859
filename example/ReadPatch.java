/*
 * Loads one patch through the factory from the directory named by the first argument and prints a
 * line for each thing it holds: its identity and type, each component, each bug of its first
 * inventory, each file copy of every action component, and the first command parameter of each
 * automation command per patching phase. Lines come out in the order of the patch's own lists.
 */
import oracle.glcm.opatch.common.api.Patch;
import oracle.glcm.opatch.common.api.PatchActions;
import oracle.glcm.opatch.common.api.PatchAutomation;
import oracle.glcm.opatch.common.api.PatchAutomation.PatchingPhase;
import oracle.glcm.opatch.common.api.PatchFactoryImpl;
import oracle.glcm.opatch.common.api.PatchInventory;

/**
 * Reads the patch in the directory given as the argument and prints what it read.
 */
public class ReadPatch {

    public static void main(String[] args) throws Exception {
        Patch patch = new PatchFactoryImpl().createPatch(args[0]);
        System.out.println("patch " + patch.getPatchId() + " (UPI " + patch.getPatchUpi() + "), "
                           + patch.getPatchType() + ", " + patch.getPatchSubType());
        for (PatchInventory.Component component : patch.getComponents()) {
            // Boolean.TRUE.equals counts a null required flag as not required rather than unboxing
            // it.
            System.out.println("component " + component.getName() + " " + component.getVersion()
                               + (Boolean.TRUE.equals(component.isRequired()) ? " (required)" : ""));
        }
        for (PatchInventory.Bug bug : patch.getPatchInventories().get(0).getBugs()) {
            System.out.println("bug " + bug.getNumber());
        }
        for (PatchActions actions : patch.getActions()) {
            for (PatchActions.Component component : actions.getComponents()) {
                for (PatchActions.Component.Copy copy : component.getCopies()) {
                    System.out.println("copy " + copy.getOrder() + " " + copy.getPath());
                }
            }
        }
        for (PatchAutomation automation : patch.getAutomations()) {
            // Each automation is asked once per phase, walking PatchingPhase in declaration order,
            // so its commands print grouped by phase rather than in file order.
            for (PatchingPhase phase : PatchingPhase.values()) {
                for (PatchAutomation.CommandAction action : automation.getCommandActions(phase)) {
                    System.out.println(phase.value() + ": " + action.getCommand().get(0).getParameter());
                }
            }
        }
    }
}
