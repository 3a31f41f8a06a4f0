package com.garsalio.ny.eventbus;

/** Posted after a score record was added. */
public class ScoreEvent {
}
