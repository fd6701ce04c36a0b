package com.milelia.radugaskidok;

/**
 * Intentionally empty.
 */
@SuppressWarnings("unused")
public class DataBindingTriggerClass {
}
