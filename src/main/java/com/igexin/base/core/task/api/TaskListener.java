package com.igexin.base.core.task.api;

public interface TaskListener {
}
